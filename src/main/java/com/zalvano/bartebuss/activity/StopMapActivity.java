/*
 * Shows quays on a map, loading those around the visible region whenever the camera settles and
 * drawing one marker for each loaded quay in view. A quay passed in is focused and its info window
 * opened. Tapping an info window either returns that quay to the caller in pick mode or opens its
 * schedule. initMapFragment creates the map and setupMap configures it once it is ready; the
 * camera move and idle callbacks share the cameraMoving flag, which holds back loads and marker
 * updates while the user is still panning. Location updates start only while a location permission
 * is held, and they stop on pause.
 */
package com.zalvano.bartebuss.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvano.bartebuss.R;
import com.zalvano.bartebuss.api.BartebussAPI;
import com.zalvano.bartebuss.api.BartebussService;
import com.zalvano.bartebuss.model.Quay;
import com.zalvano.bartebuss.view.StopInfoWindow;

import exceptions.BearingNotFoundException;

import app.geo.LocationCallbacks;
import app.geo.LocationTracker;

import app.widget.DrawableBitmaps;
import app.widget.LocationPermissions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import loader.ForecastLoader;
import loader.LoadTask;

@SuppressLint("Registered")
public class StopMapActivity
        extends UpNavigationActivity
        implements GoogleMap.InfoWindowAdapter,
        GoogleMap.OnCameraMoveListener,
        LocationCallbacks,
        GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnCameraIdleListener {

    protected BartebussAPI api = new BartebussAPI(this);
    /**
     * Quay to focus; when null the map starts at defaultCenter and moves to the first location fix
     * instead.
     */
    protected Quay currentQuay;
    /**
     * In pick mode an info-window tap finishes with the quay as the result instead of opening its
     * schedule, and up navigation is hidden.
     */
    protected boolean selectAndReturn;
    protected Toolbar toolbar;
    /**
     * Set when the menu is created; it can still be null when a load starts, hence the null
     * checks.
     */
    protected MenuItem progressItem;
    /** Default map center, used when no quay position is known. */
    public static final LatLng defaultCenter = new LatLng(63.430, 10.394);
    /**
     * Null until the map fragment reports that the map is ready.
     */
    private GoogleMap map;
    private LocationTracker locationTracker;
    /** Whether the camera has yet to be moved to the first known location. **/
    private boolean awaitingInitialLocation = true;
    /**
     * Marker icons built once in onCreate; the heading variant is used only when a quay has a
     * bearing.
     */
    private Bitmap headingDotIcon;
    private Bitmap dotIcon;
    /**
     * Quays loaded and shown as markers on the map.
     */
    private List shownQuays = new ArrayList(0);

    /**
     * Map relating the quays currently shown to their map markers.
     */
    private final HashMap markersByQuay = new HashMap();
    /**
     * Set by onCameraMove and cleared when the camera goes idle; a load that finishes while it is
     * set leaves the markers alone.
     */
    private boolean cameraMoving;

    /**
     * Puts the passed-in quay into shownQuays, so refreshMarkers can draw it before any nearby
     * load has replaced the list.
     */
    protected void addCurrentQuay() {
        if (currentQuay != null) {
            shownQuays.add(currentQuay);
        }
    }

    /**
     * Gets a list of stops near the visible map region, and updates the list
     * of stops fetched.
     */
    private void loadNearbyQuays() {
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        if (bounds != null) {
            // The search box is half the visible width and height around the region's centre; for
            // example, a view from longitude 10.38 to 10.40 gives a lngSpan of 0.01.
            final double lngSpan = Math.abs(bounds.northeast.longitude - bounds.southwest.longitude) / 2;
            final double latSpan = Math.abs(bounds.northeast.latitude - bounds.southwest.latitude) / 2;
            final LatLng center = bounds.getCenter();
            ForecastLoader loadTask = new ForecastLoader(this, new LoadTask<List>() {
                @Override
                public void onPostLoad(Context context) {
                    super.onPostLoad(context);
                    // A finishing activity or a moving camera skips the marker update; the next
                    // camera idle starts a fresh load anyway.
                    if (isFinishing() || cameraMoving) {
                        return;
                    }
                    if (progressItem != null) {
                        progressItem.setVisible(false);
                    }
                    refreshMarkers();
                    // More than 50 results shows a short notice, but markers are still drawn for
                    // every result in view.
                    if (shownQuays.size() > 50) {
                        Toast.makeText(context, R.string.too_many_quays, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onLoadStarted() {
                    super.onLoadStarted();
                    if (progressItem != null) {
                        progressItem.setVisible(true);
                    }
                }

                @Override
                public List loadInBackground() {
                    // Uses the centre and half-spans captured when this load was set up, not the
                    // camera's position at the time the request runs.
                    return api.go(service -> fetchStopsNearby(center, lngSpan, latSpan, service));
                }

                private List fetchStopsNearby(LatLng center, double lngSpan, double latSpan, BartebussService service) {
                    return service.stopsNearby(center.longitude, center.latitude, lngSpan, latSpan).getItems();
                }

                @Override
                public void onLoaded(List result) {
                    super.onLoaded(result);
                    // Replaces the whole list, so quays from earlier loads drop out unless they
                    // are returned again.
                    shownQuays = result;
                }
            });
            loadTask.load();
        }
    }

    /**
     * Every caller checks for a location permission first, which is why the lint warning below is
     * silenced. Tracking starts even when the map is not yet ready.
     */
    private void enableLocation() {
        if (map != null) {
            //noinspection MissingPermission
            map.setMyLocationEnabled(true);
        }
        locationTracker.startLocationUpdates();
    }

    private void requestLocationPermission() {
        // Request code 0 must match the case in onRequestPermissionsResult.
        if (LocationPermissions.hasAnyPermission(this, LocationPermissions.LOCATION_PERMISSIONS)) {
            enableLocation();
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    LocationPermissions.LOCATION_PERMISSIONS,
                    0
            );
        }
    }

    /**
     * Gets the {@link Quay} shown by a marker on the map.
     * Used by {@link #onInfoWindowClick} to determine which quay was chosen.
     *
     * @param marker    The map marker, as created for one
     *                  of the quays being shown on the map.
     * @return          The matching {@link Quay} from
     *                  {@link #markersByQuay}, or null
     */
    private Quay quayForMarker(Marker marker) {
        // Scans every entry, so each lookup takes time in proportion to the number of markers
        // shown.
        for (Object currentQuayObj : markersByQuay.keySet()) {
            Quay quay = (Quay) currentQuayObj;
            Marker currentMarker = ((Marker) markersByQuay.get(quay));
            if (currentMarker.equals(marker)) {
                return quay;
            }
        }
        return null;
    }

    private MarkerOptions createMarkerOptions(Quay quay) {
        // Centred anchors put the dot right on the stop's position, and flat markers turn with the
        // map.
        MarkerOptions options = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .flat(true)
                .infoWindowAnchor(0.5f, 0.5f)
                .position(quay.getPosition())
                .title(quay.getName());
        // Rotation and the heading icon are set only when the quay has a bearing; if
        // getCompassBearing throws, the plain dot is used and the rotation keeps its default.
        try {
            options.rotation(((float) quay.getCompassBearing()));
            options.icon(BitmapDescriptorFactory.fromBitmap(headingDotIcon));
        } catch (BearingNotFoundException e) {
            options.icon(BitmapDescriptorFactory.fromBitmap(dotIcon));
        }
        return options;
    }

    private void setupMap(GoogleMap googleMap) {
        map = googleMap;

        // The mask keeps only the night bits, so the night style is chosen only when night mode is
        // explicitly on.
        int uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        int styleId = uiMode == Configuration.UI_MODE_NIGHT_YES ? R.raw.map_style_night : R.raw.map_style_standard;
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, styleId));
        map.setInfoWindowAdapter(this);
        map.setOnInfoWindowClickListener(this);

        // Asked for as soon as the map exists, so enableLocation can turn on the map's location
        // layer.
        requestLocationPermission();

        // Load stops asynchronously as the camera moves
        map.setOnCameraIdleListener(this);
        map.setOnCameraMoveListener(this);

        // This must come after the idle listener is set above, because focusCurrentQuay replaces
        // that listener for the first camera move.
        if (currentQuay != null) {
            focusCurrentQuay();
        }
        // Loads once for the starting view without waiting for a camera idle event.
        loadNearbyQuays();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracker and both icons must exist before the map is ready, since setupMap and
        // createMarkerOptions use them.
        locationTracker = new LocationTracker(this, this);
        headingDotIcon = DrawableBitmaps.createDotBitmap(
                R.drawable.metro_dot_drawable_with_heading,
                R.dimen.metro_dot_size,
                R.dimen.metro_dot_size,
                this
        );
        dotIcon = DrawableBitmaps.createDotBitmap(
                R.drawable.metro_dot_drawable,
                R.dimen.metro_dot_size,
                R.dimen.metro_dot_size,
                this
        );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop while the activity is paused; onResume restarts them when a permission is
        // held.
        locationTracker.stopLocationUpdates();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Matches the request code 0 sent by requestLocationPermission; any one granted result
            // is enough.
            case 0: {
                if (LocationPermissions.hasAnyGranted(grantResults)) {
                    enableLocation();
                } else {
                    onPermissionDenied();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (LocationPermissions.hasAnyPermission(this, LocationPermissions.LOCATION_PERMISSIONS)) {
            enableLocation();
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Use the default info window frame
        return null;
    }

    /**
     * Shows the {@link StopInfoWindow} layout for the marker's quay.
     */
    @Override
    public View getInfoContents(Marker marker) {
        StopInfoWindow result = new StopInfoWindow(this);
        Quay quay = quayForMarker(marker);
        result.bind(quay);
        return result;
    }

    @Override
    public void onPermissionDenied() {
        // Empty default implementation
    }

    @Override
    public void onLocationUnavailable() {

    }

    protected void initMapFragment() {
        setSupportActionBar(toolbar);
        // Up navigation is hidden in pick mode.
        getSupportActionBar().setDisplayHomeAsUpEnabled(!selectAndReturn);

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        // Falls back to defaultCenter when there is no quay or the quay has no position.
        LatLng position = currentQuay == null || currentQuay.getPosition() == null ?
                defaultCenter : currentQuay.getPosition();
        // Bounds of a single point, so its centre is that point itself.
        LatLngBounds bounds = boundsBuilder.include(position).build();

        GoogleMapOptions options = new GoogleMapOptions()
                .camera(new CameraPosition.Builder()
                .target(bounds.getCenter())
                .zoom(16.0f)
                .build());
        SupportMapFragment mapFragment = SupportMapFragment.newInstance(options);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, mapFragment)
                .commit();

        // setupMap runs once the map is ready; map stays null until then.
        mapFragment.getMapAsync(googleMap -> setupMap(googleMap));
    }

    protected void refreshMarkers() {
        if (map != null) {
            // Markers are kept only for quays inside the current visible region.
            LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
            {
                // Markers to drop are collected first and removed after the loop, since removing
                // from markersByQuay while iterating over its values would break the iteration.
                List<Marker> toRemove = new ArrayList<>();
                for (Marker currentMarker : (Collection<Marker>) markersByQuay.values()) {
                    Quay quay = quayForMarker(currentMarker);
                    if (quay == null) {
                        continue;
                    }
                    LatLng currentPosition = quay.getPosition();
                    if (currentPosition == null || !bounds.contains(currentPosition)) {
                        toRemove.add(currentMarker);
                    }
                }
                for (Marker marker : toRemove) {
                    marker.remove();
                    // Removing the value through the values view also removes its quay entry from
                    // markersByQuay.
                    markersByQuay.values().remove(marker);
                }
            }
            {
                for (Object itemObj : shownQuays) {
                    Quay item = (Quay) itemObj;
                    // Quays that already have an entry in markersByQuay keep their marker, so a
                    // reload does not add a duplicate.
                    boolean inBounds = item.getPosition() != null && bounds.contains(item.getPosition());
                    if (!inBounds || markersByQuay.containsKey(item)) {
                        continue;
                    }
                    markersByQuay.put(item, map.addMarker(createMarkerOptions(item)));
                }
            }
        }
    }

    protected void focusCurrentQuay() {
        // The idle handler is swapped so that the end of this animation opens the quay's info
        // window; deselectQuay puts the usual handler back.
        map.setOnCameraIdleListener(() -> deselectQuay());
        if (currentQuay.getPosition() != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentQuay.getPosition(), 16f));
        } else {
            // Inform user of error
            Toast.makeText(this, R.string.location_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    private void deselectQuay() {
        // Stands in for onCameraIdle while the camera moves to the quay, so the move ends here too.
        cameraMoving = false;
        refreshMarkers();
        // Null when the quay is out of view or not in shownQuays, in which case no info window
        // opens.
        Marker currentMarker = (Marker) markersByQuay.get(currentQuay);
        if (currentMarker != null) {
            currentMarker.showInfoWindow();
        }
        map.setOnCameraIdleListener(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the first non-null location after the map is set moves the camera, and only when no
        // quay was given.
        if (awaitingInitialLocation && currentQuay == null && location != null && map != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
            awaitingInitialLocation = false;
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Quay quay = quayForMarker(marker);
        // In pick mode the quay goes back under Quay.EXTRA_QUAY, the key StopListActivity_ reads,
        // and this screen closes.
        if (selectAndReturn) {
            Intent intent = new Intent();
            intent.putExtra(Quay.EXTRA_QUAY, quay);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Otherwise the schedule screen opens with the quay as its currentQuay extra.
            ScheduleActivity_.createIntentBuilder(this)
                    .withQuay(quay)
                    .start();
        }
    }

    @Override
    public void onCameraIdle() {
        cameraMoving = false;
        // The reload waits 300 ms and goes ahead only if no camera move began meanwhile, so a
        // quick series of pans causes a single load.
        new Handler().postDelayed(() -> reloadIfIdle(), 300L);
    }

    private void reloadIfIdle() {
        if (!cameraMoving) {
            loadNearbyQuays();
        }
    }

    @Override
    public void onCameraMove() {
        // Marks the camera as moving, so pending reloads and marker updates are skipped.
        cameraMoving = true;
    }
}
