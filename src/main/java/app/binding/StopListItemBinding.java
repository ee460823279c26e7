/*
 * Binds one row of the stop list. inflate creates stop_list_item with a FrameLayout root. bind
 * resolves seven required children in a fixed order before wrapping them. Every lookup starts from
 * the row's root, so nested children are found regardless of which container holds them. The first
 * lookup that returns null stops bind with a NullPointerException naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalvano.bartebuss.R;

/**
 * Binds one stop in a list of stops.
 */
public final class StopListItemBinding {

    @NonNull
    public final FrameLayout bearing;

    @NonNull
    public final TextView bearingText;

    @NonNull
    private final FrameLayout root;

    @NonNull
    public final TextView stopDirection;

    @NonNull
    public final TextView stopDistance;

    @NonNull
    public final TextView stopMunicipality;

    @NonNull
    public final TextView stopName;

    @NonNull
    public final ImageView stopType;

    private StopListItemBinding(@NonNull FrameLayout root, @NonNull FrameLayout bearing, @NonNull TextView bearingText, @NonNull TextView stopDirection, @NonNull TextView stopDistance, @NonNull TextView stopMunicipality, @NonNull TextView stopName, @NonNull ImageView stopType) {
        this.root = root;
        this.bearing = bearing;
        this.bearingText = bearingText;
        this.stopDirection = stopDirection;
        this.stopDistance = stopDistance;
        this.stopMunicipality = stopMunicipality;
        this.stopName = stopName;
        this.stopType = stopType;
    }

    @NonNull
    public static StopListItemBinding bind(@NonNull View rootView) {

        // Tracks the id being looked up. For example, a row without stop_municipality breaks out
        // with id still set to that id, so stop_name and stop_type are never checked.
        int id;
        missingId:
        {
            id = R.id.bearing;
            // bearing is itself a FrameLayout. A different view type with this id fails the type check
            // rather than the null check.
            FrameLayout bearing = ViewBindings.findChildViewById(rootView, id);
            if (bearing == null) {
                break missingId;
            }

            id = R.id.bearing_text;
            TextView bearingText = ViewBindings.findChildViewById(rootView, id);
            if (bearingText == null) {
                break missingId;
            }

            id = R.id.stop_direction;
            TextView stopDirection = ViewBindings.findChildViewById(rootView, id);
            if (stopDirection == null) {
                break missingId;
            }

            id = R.id.stop_distance;
            TextView stopDistance = ViewBindings.findChildViewById(rootView, id);
            if (stopDistance == null) {
                break missingId;
            }

            id = R.id.stop_municipality;
            TextView stopMunicipality = ViewBindings.findChildViewById(rootView, id);
            if (stopMunicipality == null) {
                break missingId;
            }

            id = R.id.stop_name;
            TextView stopName = ViewBindings.findChildViewById(rootView, id);
            if (stopName == null) {
                break missingId;
            }

            id = R.id.stop_type;
            // stop_type must be an ImageView or a subclass, otherwise the assignment throws
            // ClassCastException.
            ImageView stopType = ViewBindings.findChildViewById(rootView, id);
            if (stopType == null) {
                break missingId;
            }

            // The root must be a FrameLayout. Another type throws ClassCastException only after
            // all seven children were found.
            return new StopListItemBinding((FrameLayout) rootView, bearing, bearingText, stopDirection, stopDistance, stopMunicipality, stopName, stopType);
        }
        // getResourceName turns the failed id into its full package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static StopListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {


        // Passing a list's parent with attachToParent false gives the row that parent's layout
        // params and leaves attaching to the caller. Attach is always false here, so the inflated
        // root, not parent, reaches bind.
        View root = inflater.inflate(R.layout.stop_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the row's FrameLayout root.
     */
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
}
