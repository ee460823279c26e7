/*
 * Binds a LinearLayout whose one required child, stop_name, is a TextView. It offers only bind,
 * and StopInfoWindowBinding calls it on the view it finds at info_window_stop_data.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.zalvano.bartebuss.R;

/**
 * Layout that shows the name of a stop.
 */
public final class StopNameBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView stopName;

    private StopNameBinding(@NonNull LinearLayout root, @NonNull TextView stopName) {
        this.root = root;
        this.stopName = stopName;
    }

    @NonNull
    public static StopNameBinding bind(@NonNull View rootView) {

        int id;
        missingId:
        {
            id = R.id.stop_name;
            TextView stopName = ViewBindings.findChildViewById(rootView, id);
            if (stopName == null) {
                break missingId;
            }

            // The root cast comes after the lookup, so a missing stop_name is reported before a
            // wrong root type.
            return new StopNameBinding((LinearLayout) rootView, stopName);
        }
        // id can only be stop_name's id here, so the message always names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
