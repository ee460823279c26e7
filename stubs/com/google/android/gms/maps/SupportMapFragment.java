// Stand-in for Google Play services maps' SupportMapFragment: a fragment that owns one GoogleMap
// stand-in. Its view is an empty frame that holds the open info window.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    /** Argument key of the {@link GoogleMapOptions}, also set by callers that build the arguments. */
    private static final String MAP_OPTIONS = "MapOptions";

    private GoogleMap map;

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        Bundle args = new Bundle();
        args.putParcelable(MAP_OPTIONS, options);
        fragment.setArguments(args);
        return fragment;
    }

    /** The map is ready at once, so the callback runs before this returns. */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(getMap());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        getMap().setView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getMap().setView(null);
    }

    /** Made on first use, with the camera from the arguments' options. */
    private GoogleMap getMap() {
        if (map == null) {
            Bundle args = getArguments();
            GoogleMapOptions options = args == null ? null : args.getParcelable(MAP_OPTIONS);
            map = new GoogleMap(options == null ? null : options.getCamera());
        }
        return map;
    }
}
