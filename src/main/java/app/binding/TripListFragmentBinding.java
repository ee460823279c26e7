/*
 * Wraps the trip list layout, whose only bound child is a RecyclerView under a RelativeLayout
 * root. The inflate methods inflate the layout and delegate to bind, which finds the list by id
 * and throws with the resource name if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zalvano.bartebuss.R;

public final class TripListFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView tripList;

  private TripListFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView tripList) {
    this.rootView = rootView;
    this.tripList = tripList;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static TripListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TripListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind gets the RelativeLayout root; attaching to the parent
    // happens afterwards, and only when asked for.
    View root = inflater.inflate(R.layout.trip_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripListFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.trip_list;
      RecyclerView tripList = ViewBindings.findChildViewById(rootView, id);
      if (tripList == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, the root type of this layout, or the cast throws.
      return new TripListFragmentBinding((RelativeLayout) rootView, tripList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
