/*
 * Wraps a layout whose root LinearLayout holds one required button. bind is the only entry point
 * here, so the caller inflates the view itself and passes its root in. The container field and the
 * private root refer to the same view object.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.zalvano.bartebuss.R;

/**
 * Layout with a button shown when no trips among the favorites are found.
 */
public final class FavoritesEmptyBinding {

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final Button noTripsFoundButton;

    @NonNull
    private final LinearLayout root;

    private FavoritesEmptyBinding(@NonNull LinearLayout root, @NonNull LinearLayout container,
            @NonNull Button noTripsFoundButton) {
        this.root = root;
        this.container = container;
        this.noTripsFoundButton = noTripsFoundButton;
    }

    @NonNull
    public static FavoritesEmptyBinding bind(@NonNull View rootView) {

        int id;
        missingId:
        {
            // The root is cast before any lookup, so a root of another type throws
            // ClassCastException before the button is even checked.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.no_trips_among_favorites_found_button;
            Button noTripsFoundButton = ViewBindings.findChildViewById(rootView, id);
            if (noTripsFoundButton == null) {
                break missingId;
            }

            return new FavoritesEmptyBinding((LinearLayout) rootView, container, noTripsFoundButton);
        }
        // This line is reached only through the break above, so id always holds the button's id
        // here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


}
