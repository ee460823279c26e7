/*
 * Wraps a layout whose only view is a TextView root. bind casts that root and stores it twice, as
 * the private root and as questionText, with no lookup by id. inflate builds oracle_question_view
 * and hands the new root to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvano.bartebuss.R;

/**
 * Displays one oracle question as a single text view.
 */
public final class OracleQuestionBinding {

    @NonNull
    private final TextView root;

    @NonNull
    public final TextView questionText;

    private OracleQuestionBinding(@NonNull TextView root, @NonNull TextView questionText) {
        this.root = root;
        this.questionText = questionText;
    }

    @NonNull
    public static OracleQuestionBinding bind(@NonNull View rootView) {
        // A cast of null succeeds in Java, so without this check a null argument would end up in
        // both fields.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a TextView throws ClassCastException here.
        TextView questionText = (TextView) rootView;
        return new OracleQuestionBinding((TextView) rootView, questionText);
    }

    @NonNull
    public static OracleQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {


        // Attach is false so the inflated root, not parent, reaches bind. A manual add follows
        // when requested, so parent must be non-null in that case.
        View root = inflater.inflate(R.layout.oracle_question_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
