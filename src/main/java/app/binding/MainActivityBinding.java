/*
 * Gives the main activity typed access to its layout. inflate builds main_activity, then bind
 * resolves the app bar, the bottom navigation and the fragment host by id, in that order. The app
 * bar is a nested layout, so bind passes its view to AppBarBinding.bind and keeps the resulting
 * binding instead of the raw view. getRoot returns the LinearLayout root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalvano.bartebuss.R;

/**
 * Binding for the main activity: app bar, bottom navigation and the navigation host container.
 */
public final class MainActivityBinding {

    @NonNull
    public final AppBarBinding appbar;

    @NonNull
    public final BottomNavigationView bottomNav;

    @NonNull
    public final FragmentContainerView navHostContainer;

    @NonNull
    private final LinearLayout root;

    private MainActivityBinding(@NonNull LinearLayout root, @NonNull AppBarBinding appbar, @NonNull BottomNavigationView bottomNav, @NonNull FragmentContainerView navHostContainer) {
        this.root = root;
        this.appbar = appbar;
        this.bottomNav = bottomNav;
        this.navHostContainer = navHostContainer;
    }

    @NonNull
    public static MainActivityBinding bind(@NonNull View rootView) {

        int id;
        missingId:
        {
            id = R.id.appbar;
            View appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }
            // The nested binding is built as soon as the app bar view is found, before bottom_nav
            // is looked up, so anything it throws comes ahead of the checks below.
            AppBarBinding binding_appbar = AppBarBinding.bind(appbar);

            id = R.id.bottom_nav;
            BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
            if (bottomNav == null) {
                break missingId;
            }

            id = R.id.nav_host_container;
            FragmentContainerView navHostContainer = ViewBindings.findChildViewById(rootView, id);
            if (navHostContainer == null) {
                break missingId;
            }

            return new MainActivityBinding((LinearLayout) rootView, binding_appbar, bottomNav, navHostContainer);
        }
        // id still holds the last id tried, so the message names the first required view that was
        // absent. For example, it names bottom_nav when the app bar was found but the navigation
        // view was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root gets no parent layout params and is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {


        // With attach set to false the inflater returns the inflated root instead of parent, which
        // the cast in bind relies on. Attaching, when requested, is done by hand and then needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.main_activity, parent, false);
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
