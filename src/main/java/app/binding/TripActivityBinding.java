/*
 * Gives typed access to the views of the trip screen layout: a departure row, a pager with its
 * tabs, a progress bar and a toolbar. Both inflate methods inflate the layout and pass its root to
 * bind. bind resolves each child by id and constructs the object only when every one is present,
 * throwing with the first missing id otherwise.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalvano.bartebuss.R;
import com.zalvano.bartebuss.view.DepartureListItemView;

public final class TripActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DepartureListItemView departureView;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  private TripActivityBinding(@NonNull LinearLayout rootView,
      @NonNull DepartureListItemView departureView, @NonNull ViewPager pager,
      @NonNull ProgressBar progressBar, @NonNull TabLayout tabs, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.departureView = departureView;
    this.pager = pager;
    this.progressBar = progressBar;
    this.tabs = tabs;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static TripActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TripActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the inflater returns the layout root itself, which bind needs.
    // When a parent is given and attaching is asked for, the root is added to it by hand below.
    View root = inflater.inflate(R.layout.trip_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Lookups run in declaration order. The first null leaves the block with id naming that view,
    // and later views are not searched.
    missingId: {
      id = R.id.departure_view;
      DepartureListItemView departureView = ViewBindings.findChildViewById(rootView, id);
      if (departureView == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView must be the layout's LinearLayout root for this cast to succeed.
      return new TripActivityBinding((LinearLayout) rootView, departureView, pager, progressBar,
          tabs, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
