/*
 * Shows a trip on a Google map: a dot marker for each stop that has a position, a route polyline,
 * and the selected quay's marker highlighted with its info window open. trip and selectedQuay must
 * be set before the map is ready, and bearings should be filled before markers are built, or every
 * marker gets the plain icon. onCreate builds the three dot bitmaps and requests the map.
 * onMapReady styles it for night or day, adds markers and route, and defers camera fitting until
 * the map has loaded. The markers map links stops to markers for info windows, clicks and tab
 * selection; stop markers are hidden at zoom 11 or below.
 */
package app.map;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.zalvano.bartebuss.R;
import com.zalvano.bartebuss.activity.ScheduleActivity_;
import com.zalvano.bartebuss.model.Quay;
import com.zalvano.bartebuss.model.Trip;
import com.zalvano.bartebuss.model.TripPoint;
import com.zalvano.bartebuss.view.TripInfoWindow;

import exceptions.BearingNotFoundException;
import exceptions.DistanceException;

import app.geo.GeoUtils;
import app.widget.DrawableBitmaps;
import app.widget.LocationPermissions;
import app.widget.TripPolylines;

import app.tabs.TripTab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripMapFragment extends SupportMapFragment implements TripTab, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback {

    protected Quay selectedQuay;

    protected Trip trip;

    /**
     * Stop-to-marker lookup; findTripPoint searches it by marker for the reverse direction.
     */
    private final Map<TripPoint, Marker> markers = new HashMap<>();

    /**
     * Heading from each stop toward the next; a null value means a position was missing, and the
     * last stop has no entry.
     */
    private final Map<TripPoint, Double> bearings = new HashMap<>();

    private GoogleMap map;

    /**
     * Zoom at the previous camera idle; starting at 0 makes the first idle at any other zoom
     * reapply marker visibility.
     */
    private float lastZoom = 0f;

    private Polyline polyline;

    private Bitmap headingDotIcon;

    private Bitmap defaultDotIcon;

    private Bitmap selectedDotIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three icons share one size and are built before the map is requested, so they exist
        // when onMapReady creates markers.
        headingDotIcon = DrawableBitmaps.createDotBitmap(
                        R.drawable.metro_dot_drawable_with_heading,
                        R.dimen.metro_dot_size,
                        R.dimen.metro_dot_size,
                        getContext());

        defaultDotIcon = DrawableBitmaps.createDotBitmap(
                        R.drawable.metro_dot_drawable_default,
                        R.dimen.metro_dot_size,
                        R.dimen.metro_dot_size,
                        getContext());

        selectedDotIcon = DrawableBitmaps.createDotBitmap(
                        R.drawable.metro_dot_drawable_selected,
                        R.dimen.metro_dot_size,
                        R.dimen.metro_dot_size,
                        getContext());

        getMapAsync(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 matches the one passed in checkLocationPermission.
        if (requestCode == 0 && LocationPermissions.hasAnyGranted(grantResults)) {
            enableMyLocation();
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.map);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Workaround for bug 19917
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTripPointSelected(TripPoint tripPoint) {
        Marker marker = markers.get(tripPoint);
        // A stop without a marker (no position, or the map not ready yet) gets a short toast
        // instead of camera movement.
        if (marker != null && map != null) {

            map.animateCamera(
                    CameraUpdateFactory.newLatLng(
                            marker.getPosition()
                    )
            );
            marker.showInfoWindow();

            return;
        }

        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.marker_missing, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default frame, and the map then asks getInfoContents for
        // the body.
        return null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;

        // A map that becomes ready after the fragment has left its activity is not set up.
        if (!isAdded()) {
            return;
        }

        // The mask keeps only the night bits of uiMode, so only UI_MODE_NIGHT_YES picks the night
        // style; an undefined mode uses the standard one.
        int uiColorMode = getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;

        boolean isNightModeOn = uiColorMode == Configuration.UI_MODE_NIGHT_YES;
        this.map.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                        getContext(),
                        isNightModeOn ? R.raw.map_style_night : R.raw.map_style_standard
                )
        );

        this.map.setInfoWindowAdapter(this);

        this.map.setOnInfoWindowClickListener(this);

        this.map.setOnCameraIdleListener(
                () -> updateMarkerVisibility()
        );

        // Markers must exist before highlightCurrentQuay, which searches the markers map.
        addMarkers(trip.getTripList());

        drawRoute(trip.getTripList());

        highlightCurrentQuay();

        // Fitting waits for the map to load because a bounds update with padding needs the map's
        // laid-out size.
        this.map.setOnMapLoadedCallback(
                () -> fitBounds()
        );

        checkLocationPermission();
    }

    /**
     * Permission is requested whenever it is not already held. The result comes back through
     * onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        if (isAdded()
                && LocationPermissions.hasAnyPermission(getActivity(), LocationPermissions.LOCATION_PERMISSIONS)) {
            enableMyLocation();
        } else {
            // Request code 0 is the value onRequestPermissionsResult checks for.
            requestPermissions(LocationPermissions.LOCATION_PERMISSIONS, 0);
        }
    }

    private void enableMyLocation() {
        if (map != null) {
            map.setMyLocationEnabled(true);
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        if (isAdded()) {
            // A new view is built and bound to the marker's stop for each info window request.
            TripInfoWindow infoWindow = new TripInfoWindow(getActivity());
            infoWindow.bind(
                    findTripPoint(marker)
            );
            return infoWindow;
        }

        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Clicking the selected quay's window closes the activity; any other stop, or no selection
        // at all, opens that stop's schedule.
        if (selectedQuay == null || !selectedQuay.getQuayId()
                .equals(
                        findTripPoint(marker).getQuayId()
                )
        ) {
            ScheduleActivity_.createIntentBuilder(getActivity())
                    .withQuayId(
                            findTripPoint(marker).getQuayId()
                    )
                    .start();
        } else {
            getActivity().finish();
        }
    }

    private TripPoint findTripPoint(Marker marker) {
        // Linear scan over all markers; returns null when the marker belongs to none of them.
        for (Map.Entry<TripPoint, Marker> entry : markers.entrySet()) {
            if (entry.getValue()
                    .equals(marker)) {
                return entry.getKey();
            }
        }

        return null;
    }

    private void updateMarkerVisibility() {
        CameraPosition cameraPosition = map.getCameraPosition();
        // Visibility is only reapplied when zoom changes, so panning alone leaves markers
        // untouched; for example zoom 11 hides them and 11.5 shows them.
        if (cameraPosition.zoom != lastZoom) {
            for (Marker marker : markers.values()) {
                marker.setVisible(cameraPosition.zoom > 11);
            }
        }

        lastZoom = cameraPosition.zoom;
    }

    private void addMarkers(ArrayList<TripPoint> tripList) {
        // Old markers are taken off the map; entries for stops in the new list are overwritten by
        // put below.
        for (Marker marker : markers.values()) {
            marker.remove();
        }

        boolean locationError = false;

        // The camera is read once so every new marker gets the same visibility.
        CameraPosition currentCameraPosition = map.getCameraPosition();
        for (TripPoint stop : tripList) {
            try {
                if (map == null) {
                    continue;
                }

                Marker marker = map.addMarker(createMarkerOptions(stop));

                // Hide markers when zoomed out
                marker.setVisible(currentCameraPosition.zoom > 11);

                markers.put(stop, marker);
            } catch (DistanceException e) {
                locationError = true;
            }
        }

        if (locationError && getContext() != null) {
            Toast.makeText(getContext(), R.string.one_or_more_stops_missing_position, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void drawRoute(ArrayList<TripPoint> tripPoints) {
        // The previous route is removed before a new one is drawn.
        if (polyline != null) {
            polyline.remove();
        }

        if (!isAdded() || map == null) {
            return;
        }

        polyline = map.addPolyline(
                TripPolylines.createTripPolyline(getActivity(), tripPoints)
        );
    }

    protected void loadBearings() {
        computeBearings(trip.getTripList());
    }

    private void computeBearings(List<TripPoint> stopsOnTrip) {
        // Trips with two or fewer stops get no bearings, so all their markers use the plain icon.
        if (stopsOnTrip.size() <= 2) {
            return;
        }

        // The loop stops one short of the end, so each stop gets a bearing toward the next; with 3
        // stops, stops 0 and 1 get entries and stop 2 none.
        for (int i = 0; i < stopsOnTrip.size() - 1; i++) {
            TripPoint a = stopsOnTrip.get(i);
            TripPoint b = stopsOnTrip.get(i + 1);
            try {
                bearings.put(
                        a,
                        GeoUtils.INSTANCE.bearingBetween(a.getPosition(), b.getPosition())
                );
            } catch (DistanceException e) {
                // No bearing can be computed without both positions
                bearings.put(a, null);
            }
        }
    }

    /**
     * Only the first stop whose quay id matches is highlighted; selectedQuay must be non-null
     * here.
     */
    public void highlightCurrentQuay() {
        for (TripPoint tripPoint : markers.keySet()) {
            if (tripPoint.getQuayId()
                    .equals(selectedQuay.getQuayId())) {
                Marker marker = markers.get(tripPoint);
                marker.setIcon(
                        BitmapDescriptorFactory.fromBitmap(selectedDotIcon)
                );
                marker.showInfoWindow();
                break;
            }
        }
    }

    public MarkerOptions createMarkerOptions(TripPoint tripPoint) throws DistanceException {

        LatLng position = tripPoint.getPosition();
        // The DistanceException is caught in addMarkers, which then skips this stop.
        if (position == null) {
            throw new DistanceException("Position for point not found");
        }

        // Centre anchors put the dot's middle on the stop, and flat keeps the rotated dot aligned
        // with the map.
        MarkerOptions options = new MarkerOptions()
                .title(tripPoint.getName())
                .anchor(0.5f, 0.5f)
                .flat(true)
                .infoWindowAnchor(0.5f, 0.5f)
                .position(position)
                .icon(
                        BitmapDescriptorFactory.fromBitmap(defaultDotIcon)
                );

        // If bearingFor throws, the assignment never happens, so options keep the plain icon and
        // no rotation.
        try {
            options = options
                    .rotation((float) bearingFor(tripPoint))
                    .icon(
                            BitmapDescriptorFactory.fromBitmap(headingDotIcon)
                    );
        } catch (BearingNotFoundException e) {
            // No bearing for this stop, so the default icon stays
        }

        return options;
    }

    private double bearingFor(TripPoint point) throws BearingNotFoundException {
        if (bearings == null) {
            throw new BearingNotFoundException("No bearings found");
        }

        Double bearing = bearings.get(point);
        // Null covers both a stop with no entry and a stop whose bearing could not be computed.
        if (bearing == null) {
            throw new BearingNotFoundException("Bearing for this stop can't be found");
        }

        return bearing;
    }

    private void fitBounds() {
        if (map == null) {
            return;
        }

        // With a route drawn, the camera frames every polyline point; otherwise it falls back to
        // the selected quay.
        if (polyline != null && polyline.getPoints()
                .size() > 0) {

            // Add points to the polylines bounds, and snap onto map
            LatLngBounds.Builder bounds = LatLngBounds.builder();
            for (LatLng stop : polyline.getPoints()) {
                bounds.include(stop);
            }

            try {

                // Padding comes in pixels from a dimension resource and keeps the route off the
                // screen edges.
                map.animateCamera(
                        CameraUpdateFactory.newLatLngBounds(
                                bounds.build(),
                                getResources().getDimensionPixelSize(R.dimen.map_trip_padding)
                        )
                );
            } catch (IllegalStateException e) {
                // The exception's message is shown as a toast only while a context is available.
                if (getContext() != null) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } else if (selectedQuay != null) {
            LatLng quayPosition = selectedQuay.getPosition();
            if (quayPosition == null) {
                return;
            }

            try {
                // This fallback only pans to the quay and leaves the zoom unchanged.
                map.animateCamera(
                        CameraUpdateFactory.newLatLng(quayPosition)
                );
            } catch (Exception ignored) {}
        }
    }
}
