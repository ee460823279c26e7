/*
 * Binds the oracle screen. inflate builds oracle_fragment, and bind resolves fifteen required
 * children before wrapping them with the LinearLayout root. These cover the query field, its
 * action buttons, the answer views, two question lists, a progress overlay and a scroll view. The
 * lookups run in a fixed order, and the first one that returns null ends bind with a
 * NullPointerException naming that id. A view of the wrong type fails earlier, with
 * ClassCastException at the assignment, because the lookup's return type is taken from the
 * variable it is assigned to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zalvano.bartebuss.R;

import no.wtw.android.architectureutils.view.ProgressOverlayView_;

/**
 * Binding for the oracle fragment: a query field, the answer and lists of favorite and last
 * questions.
 */
public final class OracleFragmentBinding {

    @NonNull
    public final ImageButton askOracleButton;

    @NonNull
    public final TextView oracleAnswer;

    @NonNull
    public final TextView oracleAnswerHeading;

    @NonNull
    public final FrameLayout oracleAnswerWrapper;

    @NonNull
    public final ImageButton oracleClear;

    @NonNull
    public final ImageButton oracleFavoriteButton;

    @NonNull
    public final TextView oracleFavoriteHeader;

    @NonNull
    public final RecyclerView oracleFavoriteQuestions;

    @NonNull
    public final RecyclerView oracleLastQuestions;

    @NonNull
    public final EditText oracleQuery;

    @NonNull
    public final ImageButton oracleShareButton;

    @NonNull
    public final LinearLayout oracleToolbar;

    @NonNull
    public final TextView oracleUpdated;

    @NonNull
    public final ProgressOverlayView_ progressView;

    @NonNull
    private final LinearLayout root;

    /**
     * A child NestedScrollView found by id. The root here is a LinearLayout, so scroller and root
     * are different views.
     */
    @NonNull
    public final NestedScrollView scroller;

    private OracleFragmentBinding(@NonNull LinearLayout root, @NonNull ImageButton askOracleButton, @NonNull TextView oracleAnswer, @NonNull TextView oracleAnswerHeading, @NonNull FrameLayout oracleAnswerWrapper, @NonNull ImageButton oracleClear, @NonNull ImageButton oracleFavoriteButton, @NonNull TextView oracleFavoriteHeader, @NonNull RecyclerView oracleFavoriteQuestions, @NonNull RecyclerView oracleLastQuestions, @NonNull EditText oracleQuery, @NonNull ImageButton oracleShareButton, @NonNull LinearLayout oracleToolbar, @NonNull TextView oracleUpdated, @NonNull ProgressOverlayView_ progressView, @NonNull NestedScrollView scroller) {
        this.root = root;
        this.askOracleButton = askOracleButton;
        this.oracleAnswer = oracleAnswer;
        this.oracleAnswerHeading = oracleAnswerHeading;
        this.oracleAnswerWrapper = oracleAnswerWrapper;
        this.oracleClear = oracleClear;
        this.oracleFavoriteButton = oracleFavoriteButton;
        this.oracleFavoriteHeader = oracleFavoriteHeader;
        this.oracleFavoriteQuestions = oracleFavoriteQuestions;
        this.oracleLastQuestions = oracleLastQuestions;
        this.oracleQuery = oracleQuery;
        this.oracleShareButton = oracleShareButton;
        this.oracleToolbar = oracleToolbar;
        this.oracleUpdated = oracleUpdated;
        this.progressView = progressView;
        this.scroller = scroller;
    }

    @NonNull
    public static OracleFragmentBinding bind(@NonNull View rootView) {

        // Holds the id of the current lookup. If oracle_answer_heading is absent, id still holds
        // that id when the break fires, so the message names it even though later views such as
        // scroller were never searched.
        int id;
        missingId:
        {
            id = R.id.ask_oracle_button;
            ImageButton askOracleButton = ViewBindings.findChildViewById(rootView, id);
            if (askOracleButton == null) {
                break missingId;
            }

            id = R.id.oracle_answer;
            TextView oracleAnswer = ViewBindings.findChildViewById(rootView, id);
            if (oracleAnswer == null) {
                break missingId;
            }

            id = R.id.oracle_answer_heading;
            TextView oracleAnswerHeading = ViewBindings.findChildViewById(rootView, id);
            if (oracleAnswerHeading == null) {
                break missingId;
            }

            // This lookup, like every other one, starts from rootView. The order here follows the
            // alphabetical order of the ids, not how views are nested in the layout.
            id = R.id.oracle_answer_wrapper;
            FrameLayout oracleAnswerWrapper = ViewBindings.findChildViewById(rootView, id);
            if (oracleAnswerWrapper == null) {
                break missingId;
            }

            id = R.id.oracle_clear;
            ImageButton oracleClear = ViewBindings.findChildViewById(rootView, id);
            if (oracleClear == null) {
                break missingId;
            }

            id = R.id.oracle_favorite_button;
            ImageButton oracleFavoriteButton = ViewBindings.findChildViewById(rootView, id);
            if (oracleFavoriteButton == null) {
                break missingId;
            }

            id = R.id.oracle_favorite_header;
            TextView oracleFavoriteHeader = ViewBindings.findChildViewById(rootView, id);
            if (oracleFavoriteHeader == null) {
                break missingId;
            }

            id = R.id.oracle_favorite_questions;
            RecyclerView oracleFavoriteQuestions = ViewBindings.findChildViewById(rootView, id);
            if (oracleFavoriteQuestions == null) {
                break missingId;
            }

            id = R.id.oracle_last_questions;
            RecyclerView oracleLastQuestions = ViewBindings.findChildViewById(rootView, id);
            if (oracleLastQuestions == null) {
                break missingId;
            }

            // oracle_query must be an EditText or a subclass. A plain TextView with this id would
            // pass the null check's lookup but fail the assignment's type check.
            id = R.id.oracle_query;
            EditText oracleQuery = ViewBindings.findChildViewById(rootView, id);
            if (oracleQuery == null) {
                break missingId;
            }

            id = R.id.oracle_share_button;
            ImageButton oracleShareButton = ViewBindings.findChildViewById(rootView, id);
            if (oracleShareButton == null) {
                break missingId;
            }

            // Despite the toolbar id, this view must be a LinearLayout or a subclass.
            id = R.id.oracle_toolbar;
            LinearLayout oracleToolbar = ViewBindings.findChildViewById(rootView, id);
            if (oracleToolbar == null) {
                break missingId;
            }

            id = R.id.oracle_updated;
            TextView oracleUpdated = ViewBindings.findChildViewById(rootView, id);
            if (oracleUpdated == null) {
                break missingId;
            }

            id = R.id.progress_view;
            // progress_view must be a ProgressOverlayView_ or a subclass. Any other view type with
            // that id fails the type check with ClassCastException instead of reaching the missing-id
            // error.
            ProgressOverlayView_ progressView = ViewBindings.findChildViewById(rootView, id);
            if (progressView == null) {
                break missingId;
            }

            id = R.id.scroller;
            NestedScrollView scroller = ViewBindings.findChildViewById(rootView, id);
            if (scroller == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after all fifteen children were found.
            return new OracleFragmentBinding((LinearLayout) rootView, askOracleButton, oracleAnswer, oracleAnswerHeading, oracleAnswerWrapper, oracleClear, oracleFavoriteButton, oracleFavoriteHeader, oracleFavoriteQuestions, oracleLastQuestions, oracleQuery, oracleShareButton, oracleToolbar, oracleUpdated, progressView, scroller);
        }
        // getResourceName gives the full package:type/entry name of the first missing id, which is
        // appended to the fixed message prefix.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static OracleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root has no parent layout params and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OracleFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {


        // Attach is false so the inflater returns the new root rather than parent. Attaching, when
        // requested, is manual and needs a non-null parent.
        View root = inflater.inflate(R.layout.oracle_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the LinearLayout root that all fifteen children were searched under.
     */
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
