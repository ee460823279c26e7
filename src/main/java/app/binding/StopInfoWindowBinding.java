/*
 * Binds stop_info_window, which embeds the stop name layout. bind finds the embedded view by
 * info_window_stop_data and delegates to StopNameBinding.bind, so stopData exposes that nested
 * layout's own fields. inflate creates the tree and passes its root to bind. getRoot returns the
 * LinearLayout root.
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
 * Info window for a stop, wrapping the stop name layout.
 */
public final class StopInfoWindowBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final StopNameBinding stopData;

    private StopInfoWindowBinding(@NonNull LinearLayout root, @NonNull StopNameBinding stopData) {
        this.root = root;
        this.stopData = stopData;
    }

    @NonNull
    public static StopInfoWindowBinding bind(@NonNull View rootView) {

        int id;
        missingId:
        {
            // The id is assigned inside the argument so the error path below can still name it.
            View stopData = ViewBindings.findChildViewById(rootView, id = R.id.info_window_stop_data);
            if (stopData == null) {
                break missingId;
            }
            // StopNameBinding.bind searches beneath the embedded view and throws its own
            // exception, naming stop_name, if that child is missing. It also requires the embedded
            // view to be a LinearLayout.
            StopNameBinding binding_stopData = StopNameBinding.bind(stopData);
            return new StopInfoWindowBinding((LinearLayout) rootView, binding_stopData);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static StopInfoWindowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {


        // Attach is false so bind receives the inflated root, not parent. A manual add follows
        // when requested, so parent must then be non-null.
        View root = inflater.inflate(R.layout.stop_info_window, parent, false);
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
