/*
 * Gives the settings screen typed access to its layout. inflate builds settings_activity. bind
 * finds the app bar and binds it as a nested layout through AppBarBinding.bind, then finds the
 * FrameLayout content container. Either lookup returning null ends bind with a
 * NullPointerException naming that id. getRoot returns the LinearLayout root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalvano.bartebuss.R;

/**
 * Binding for the settings activity: app bar and a content container.
 */
public final class SettingsActivityBinding {

    @NonNull
    public final AppBarBinding appbar;

    @NonNull
    public final FrameLayout content;

    @NonNull
    private final LinearLayout root;

    private SettingsActivityBinding(@NonNull LinearLayout root, @NonNull AppBarBinding appbar, @NonNull FrameLayout content) {
        this.root = root;
        this.appbar = appbar;
        this.content = content;
    }

    @NonNull
    public static SettingsActivityBinding bind(@NonNull View rootView) {

        int id;
        missingId:
        {
            id = R.id.appbar;
            View appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }
            // The nested binding is built right after its view is found and before content is
            // looked up, so any exception it throws comes first.
            AppBarBinding binding_appbar = AppBarBinding.bind(appbar);

            id = R.id.content;
            FrameLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            return new SettingsActivityBinding((LinearLayout) rootView, binding_appbar, content);
        }
        // id still holds the id of the failed lookup. For example, if the app bar is present but
        // content is not, the message names content.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no parent layout params and is left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {


        // Attach is false so the inflater returns the new root rather than parent. Attaching, when
        // requested, is manual and needs a non-null parent.
        View root = inflater.inflate(R.layout.settings_activity, parent, false);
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
