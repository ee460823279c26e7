/*
 * Wraps the views of the stop widget configuration layout so callers reach them as typed fields
 * instead of repeated id lookups. Callers either inflate the layout through one of the inflate
 * methods, both of which end in bind, or pass an already inflated root straight to bind. bind
 * looks up each required child by id and builds the object only when all six are found. Otherwise
 * it throws, naming the first id that was absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.zalvano.bartebuss.R;
import com.zalvano.bartebuss.view.StopListItemView;

public final class StopWidgetConfiguratorBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final TextView selectStopTextView;

  @NonNull
  public final StopListItemView selectedStop;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RadioButton widgetColorDark;

  @NonNull
  public final RadioButton widgetColorLight;

  private StopWidgetConfiguratorBinding(@NonNull LinearLayout rootView,
      @NonNull Button doneButton, @NonNull TextView selectStopTextView,
      @NonNull StopListItemView selectedStop, @NonNull Toolbar toolbar,
      @NonNull RadioButton widgetColorDark, @NonNull RadioButton widgetColorLight) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.selectStopTextView = selectStopTextView;
    this.selectedStop = selectedStop;
    this.toolbar = toolbar;
    this.widgetColorDark = widgetColorDark;
    this.widgetColorLight = widgetColorLight;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static StopWidgetConfiguratorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StopWidgetConfiguratorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it. Attaching is
    // done separately below, so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.stop_widget_configurator_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StopWidgetConfiguratorBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Each null check breaks out of this labeled block with id still holding the failed lookup, so
    // only the first missing view in this order is reported.
    missingId: {
      id = R.id.done_button;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.select_stop_text_view;
      TextView selectStopTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectStopTextView == null) {
        break missingId;
      }

      id = R.id.selected_stop;
      StopListItemView selectedStop = ViewBindings.findChildViewById(rootView, id);
      if (selectedStop == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.widget_color_dark;
      RadioButton widgetColorDark = ViewBindings.findChildViewById(rootView, id);
      if (widgetColorDark == null) {
        break missingId;
      }

      id = R.id.widget_color_light;
      RadioButton widgetColorLight = ViewBindings.findChildViewById(rootView, id);
      if (widgetColorLight == null) {
        break missingId;
      }

      // The cast requires rootView to be the LinearLayout root of this layout; any other root type
      // fails here with a ClassCastException.
      return new StopWidgetConfiguratorBinding((LinearLayout) rootView, doneButton,
          selectStopTextView, selectedStop, toolbar, widgetColorDark, widgetColorLight);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
