/*
 * Subclass of NearbyStopsFragment that saves lastLocation and nearbyStops into the instance state
 * and restores them before the parent's onCreate runs. It keeps the inflated root view so that
 * views can be found through internalFindViewById until the view is destroyed. View listeners
 * registered during onCreate fire once the parent's onViewCreated has run.
 */
package com.zalvano.bartebuss.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;

import app.map.NearbyStopsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainFragment_ extends NearbyStopsFragment
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;
    private final Map pendingValues = new HashMap();

    private void restoreInstanceState(Bundle savedInstanceState)
    {
        readSavedState(savedInstanceState);
    }

    private void readSavedState(Bundle bundle)
    {
        // The bundle is null on a first creation; the fields then keep their initial values.
        if(bundle == null)
        {
            return;
        } else
        {
            // Keys must match onSaveInstanceState. A missing key yields null and overwrites any
            // default the parent set.
            lastLocation = (LatLng)bundle.getParcelable("lastKnownLocation");
            // Stored with putSerializable, so this comes back as the ArrayList that was saved.
            nearbyStops = (ArrayList)bundle.getSerializable("nearbyQuays");
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Restored before super.onCreate so NearbyStopsFragment.onCreate sees the saved values.
        restoreInstanceState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept so that internalFindViewById can search this fragment's own views.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Cleared so that lookups after the view is gone return null rather than views that are no
        // longer attached.
        rootView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Written after super so the parent's entries come first; these keys are read back in
        // readSavedState.
        outState.putParcelable("lastKnownLocation", lastLocation);
        outState.putSerializable("nearbyQuays", nearbyStops);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // By this point onCreateView has set rootView, so the listeners can find their views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public View internalFindViewById(int id)
    {
        if(rootView == null)
        {
            return null;
        } else
        {
            return rootView.findViewById(id);
        }
    }
}
