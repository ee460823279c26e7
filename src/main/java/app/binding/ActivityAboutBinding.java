/*
 * Holds the about activity's inflated layout and its nested app bar binding. inflate builds the
 * activity_about layout and hands its root to bind. bind finds the app bar child and binds it
 * through AppBarBinding, so the toolbar is reached as appbar.toolbar. A missing child ends in a
 * NullPointerException naming its resource id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalvano.bartebuss.R;

/**
 * Binding for the about activity: app bar above the about content.
 */
public final class ActivityAboutBinding {

    @NonNull
    public final AppBarBinding appbar;

    @NonNull
    private final LinearLayout root;

    private ActivityAboutBinding(@NonNull LinearLayout root, @NonNull AppBarBinding appbar) {
        this.root = root;
        this.appbar = appbar;
    }

    @NonNull
    public static ActivityAboutBinding bind(@NonNull View rootView) {

        int id;
        missingId:
        {
            id = R.id.appbar;
            View appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }
            AppBarBinding binding_appbar = AppBarBinding.bind(appbar);

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new ActivityAboutBinding((LinearLayout) rootView, binding_appbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout's own root rather than the parent, so
        // bind searches the right view. With attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
