/*
 * Binds the layout of a trip info window: a departure time view and an included stop name block,
 * which is itself wrapped by StopNameBinding. bind resolves the departure view first, then the
 * included root, and hands that root to StopNameBinding.bind before building this object. A
 * missing id ends in an exception that names it.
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
import com.zalvano.bartebuss.view.DepartureTimeView;

public final class TripInfoWindowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DepartureTimeView departureTimeView;

  @NonNull
  public final StopNameBinding stopNameWrapper;

  private TripInfoWindowBinding(@NonNull LinearLayout rootView,
      @NonNull DepartureTimeView departureTimeView, @NonNull StopNameBinding stopNameWrapper) {
    this.rootView = rootView;
    this.departureTimeView = departureTimeView;
    this.stopNameWrapper = stopNameWrapper;
  }

  @NonNull
  public static TripInfoWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.trip_info_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripInfoWindowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.departure_time_view;
      DepartureTimeView departureTimeView = ViewBindings.findChildViewById(rootView, id);
      if (departureTimeView == null) {
        break missingId;
      }

      id = R.id.stop_name_wrapper;
      // Looked up as a plain View because it is the root of an included layout; its own children
      // are resolved by StopNameBinding.bind on the next step.
      View stopNameWrapper = ViewBindings.findChildViewById(rootView, id);
      if (stopNameWrapper == null) {
        break missingId;
      }
      StopNameBinding binding_stopNameWrapper = StopNameBinding.bind(stopNameWrapper);

      return new TripInfoWindowBinding((LinearLayout) rootView, departureTimeView,
          binding_stopNameWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
