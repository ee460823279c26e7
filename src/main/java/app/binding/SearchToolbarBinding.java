/*
 * bind performs no lookup by id. It casts the given view and stores it in both fields, so root and
 * toolbar always refer to one object. inflate creates the tree from the layout and hands its root
 * to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.zalvano.bartebuss.R;

/**
 * Binding for the search_toolbar layout, whose root is the toolbar itself.
 */
public final class SearchToolbarBinding {

    @NonNull
    private final Toolbar root;

    @NonNull
    public final Toolbar toolbar;

    private SearchToolbarBinding(@NonNull Toolbar root, @NonNull Toolbar toolbar) {
        this.root = root;
        this.toolbar = toolbar;
    }

    @NonNull
    public static SearchToolbarBinding bind(@NonNull View rootView) {
        // Java lets null pass the cast below, so this check keeps null out of both fields.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Needs the androidx Toolbar class or a subclass. A platform Toolbar root throws
        // ClassCastException.
        Toolbar toolbar = (Toolbar) rootView;
        return new SearchToolbarBinding((Toolbar) rootView, toolbar);
    }

    @NonNull
    public static SearchToolbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {


        // Attach is false so the returned view is the toolbar itself, not parent. When requested,
        // the root is added by hand, which needs a non-null parent.
        View root = inflater.inflate(R.layout.search_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
