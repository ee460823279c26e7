/*
 * Binds one trip row's layout, resolving its line dot, stop name, time view and time text once so
 * an adapter can fill them through fields. inflate inflates trip_list_item and hands its root to
 * bind. bind looks the four children up in order and throws NullPointerException naming the first
 * one missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalvano.bartebuss.R;
import com.zalvano.bartebuss.view.DepartureTimeView;
import com.zalvano.bartebuss.view.MetroStop;

/**
 * Binding for one row of a trip: the line dot, the stop name and its time. The root is the
 * background.
 */
public final class TripListItemBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final LinearLayout background;

    @NonNull
    public final MetroStop tripLineDot;

    @NonNull
    public final TextView tripName;

    @NonNull
    public final DepartureTimeView tripInfo;

    @NonNull
    public final TextView timeText;

    private TripListItemBinding(@NonNull LinearLayout root, @NonNull MetroStop tripLineDot, @NonNull TextView tripName, @NonNull DepartureTimeView tripInfo, @NonNull TextView timeText) {
        this.root = root;
        // The root doubles as the background, so background and getRoot return the same
        // LinearLayout.
        this.background = root;
        this.tripLineDot = tripLineDot;
        this.tripName = tripName;
        this.tripInfo = tripInfo;
        this.timeText = timeText;
    }

    @NonNull
    public static TripListItemBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, so breaking out leaves it on the failed view. For
        // example, the message names trip_info when the dot and name were found but the time view
        // was not.
        missingId:
        {
            id = R.id.trip_line_dot;
            MetroStop tripLineDot = ViewBindings.findChildViewById(rootView, id);
            if (tripLineDot == null) {
                break missingId;
            }

            id = R.id.trip_name;
            TextView tripName = ViewBindings.findChildViewById(rootView, id);
            if (tripName == null) {
                break missingId;
            }

            id = R.id.trip_info;
            DepartureTimeView tripInfo = ViewBindings.findChildViewById(rootView, id);
            if (tripInfo == null) {
                break missingId;
            }

            id = R.id.time_text;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            // The cast requires the row's root to be a LinearLayout.
            return new TripListItemBinding((LinearLayout) rootView, tripLineDot, tripName, tripInfo, timeText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static TripListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the row itself; adding it afterwards needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.trip_list_item, parent, false);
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
