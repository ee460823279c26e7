/*
 * Turns an inflated departure_time_view into typed references. inflate builds the view tree from
 * the layout and hands its root to bind. bind can also be called on a tree inflated elsewhere. It
 * looks up each required child by id and wraps them, together with the root, in a holder whose
 * fields never change. A missing child ends bind with a NullPointerException that names that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalvano.bartebuss.R;

/**
 * Binding for the departure_time_view layout: a departure time shown both as relative time and
 * as schedule time.
 */
public final class DepartureTimeBinding {

    @NonNull
    public final TextView departureTimeRelative;

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView scheduleTime;

    private DepartureTimeBinding(@NonNull LinearLayout root, @NonNull TextView departureTimeRelative, @NonNull TextView scheduleTime) {
        this.root = root;
        this.departureTimeRelative = departureTimeRelative;
        this.scheduleTime = scheduleTime;
    }

    @NonNull
    public static DepartureTimeBinding bind(@NonNull View rootView) {

        // Holds the id currently being looked up, so after a break the exception can name the
        // exact child that was not found. Lookups run in a fixed order, so only the first missing
        // id is reported.
        int id;
        missingId:
        {
            id = R.id.departure_time_relative;
            TextView departureTimeRelative = ViewBindings.findChildViewById(rootView, id);
            if (departureTimeRelative == null) {
                break missingId;
            }

            id = R.id.schedule_time;
            TextView scheduleTime = ViewBindings.findChildViewById(rootView, id);
            if (scheduleTime == null) {
                break missingId;
            }

            // The cast requires the layout's top element to be a LinearLayout. Any other root type
            // throws ClassCastException here, after both children were found.
            return new DepartureTimeBinding((LinearLayout) rootView, departureTimeRelative, scheduleTime);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DepartureTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {


        // Inflating with attach set to false makes the call return the new root rather than the
        // parent, and bind needs that root. The parent still supplies layout params. Attaching is
        // then done by hand, so parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.departure_time_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
