/*
 * Subclass of TripMapFragment that fills the inherited trip and selectedQuay fields from the
 * argument bundle, then computes stop bearings, all before the parent's onCreate runs. The nested
 * builder stores the values under the keys "trip" and "selectedQuay" and attaches the bundle to a
 * new instance, and readArguments reads those same keys back. The parent needs both fields and the
 * bearings when its map becomes ready, which this order provides. The root view is kept for id
 * lookups until the view is destroyed.
 */
package app.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvano.bartebuss.model.Quay;
import com.zalvano.bartebuss.model.Trip;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArgsTripMapFragment extends TripMapFragment implements HasViews {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private final Map cache = new HashMap<>();

    private View rootView;

    public static ArgsTripMapFragmentBuilder builder() {
        return new ArgsTripMapFragmentBuilder();
    }

    /**
     * Saved state is ignored; after recreation the fields are read again from the same argument
     * bundle.
     */
    private void restoreState(Bundle savedInstanceState) {
        readArguments();
        // loadBearings reads trip, so it must run after readArguments.
        loadBearings();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        if (args.containsKey("trip")) {
            this.trip = (Trip)args.getSerializable("trip");
        }
        if (args.containsKey("selectedQuay")) {
            this.selectedQuay = (Quay)args.getSerializable("selectedQuay");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Runs before super.onCreate because the parent's onCreate requests the map, whose setup
        // uses trip, selectedQuay and bearings.
        OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(injector);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so internalFindViewById returns null between onDestroyView and the next
        // onCreateView.
        this.rootView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }

    @Override
    public View internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    public static class ArgsTripMapFragmentBuilder extends FragmentBuilder<ArgsTripMapFragmentBuilder, TripMapFragment> {

        public TripMapFragment build() {
            ArgsTripMapFragment fragment_ = new ArgsTripMapFragment();
            // The builder's bundle becomes the fragment's arguments, which readArguments reads in
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ArgsTripMapFragmentBuilder withQuay(Quay value) {
            args.putSerializable("selectedQuay", value);
            return this;
        }

        public ArgsTripMapFragmentBuilder withTrip(Trip value) {
            args.putSerializable("trip", value);
            return this;
        }
    }
}
