/*
 * Binds an app bar root to its toolbar child, and ActivityAboutBinding uses it for its included
 * app bar. bind looks the toolbar up under the given view and throws NullPointerException naming
 * the id when it is absent. Otherwise it casts the view itself to AppBarLayout as the root.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.zalvano.bartebuss.R;

/**
 * Binding for the app_bar layout: an app bar holding the toolbar.
 */
public final class AppBarBinding {

    @NonNull
    private final AppBarLayout root;

    @NonNull
    public final Toolbar toolbar;

    private AppBarBinding(@NonNull AppBarLayout root, @NonNull Toolbar toolbar) {
        this.root = root;
        this.toolbar = toolbar;
    }

    @NonNull
    public static AppBarBinding bind(@NonNull View rootView) {
        int id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // A root of another type throws ClassCastException here.
        return new AppBarBinding((AppBarLayout) rootView, toolbar);
    }

    @NonNull
    public AppBarLayout getRoot() {
        return root;
    }
}
