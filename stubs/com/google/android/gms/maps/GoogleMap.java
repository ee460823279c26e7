// Stand-in for Google Play services maps' GoogleMap: keeps the camera, markers, polylines, style,
// my-location flag, info-window adapter and listeners, works out what the camera shows with web
// mercator maths, and shows the open info window in the map fragment's view. It draws no map.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface InfoWindowAdapter {
        /** The whole window, or null for the default frame around {@link #getInfoContents}. */
        View getInfoWindow(Marker marker);

        /** The window's contents, or null for the marker's title. */
        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    /** View size used until the map's view has been laid out. */
    private static final int DEFAULT_WIDTH = 1080;
    private static final int DEFAULT_HEIGHT = 1920;
    /** Side of one map tile in dp; the world is one tile wide at zoom 0. */
    private static final int TILE_DP = 256;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera;
    private MapStyleOptions mapStyle;
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraIdleListener onCameraIdleListener;
    /** The map fragment's view, null while it has none. The open info window is shown in it. */
    private FrameLayout view;
    private Marker infoWindowMarker;

    GoogleMap(CameraPosition camera) {
        this.camera = camera != null && camera.target != null ? clampZoom(camera)
                : CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    /** The markers on the map, oldest first (stand-in only, for tests). */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The lines on the map, oldest first (stand-in only, for tests). */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** Called by {@link Marker#remove}. */
    public void remove(Marker marker) {
        markers.remove(marker);
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            showInfoWindowView();
        }
    }

    /** Called by {@link Polyline#remove}. */
    public void remove(Polyline polyline) {
        polylines.remove(polyline);
    }

    /**
     * Applies the style when its JSON is a list of style rules.
     *
     * @return whether the style could be read
     */
    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        if (style == null) {
            return true;
        }
        try {
            new JSONArray(style.getJson());
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** The style last set, or null (stand-in only, for tests). */
    public MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    /** Nothing is left to load here, so the callback runs at once. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Moves the camera at once, then tells the move and idle listeners. */
    public void moveCamera(CameraUpdate update) {
        camera = clampZoom(positionFor(update));
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    /** There is nothing to animate, so this is {@link #moveCamera}. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** What the camera shows now: the view's size around the target at the current zoom. */
    public Projection getProjection() {
        double world = worldSize(camera.zoom);
        double x = (camera.target.longitude + 180.0) / 360.0;
        double y = mercatorY(camera.target.latitude);
        double halfWidth = width() / 2.0 / world;
        double halfHeight = height() / 2.0 / world;
        double west = halfWidth >= 0.5 ? -180.0 : (x - halfWidth) * 360.0 - 180.0;
        double east = halfWidth >= 0.5 ? 180.0 : (x + halfWidth) * 360.0 - 180.0;
        LatLngBounds bounds = new LatLngBounds(
                new LatLng(latitude(Math.min(1.0, y + halfHeight)), west),
                new LatLng(latitude(Math.max(0.0, y - halfHeight)), east));
        return new Projection(new VisibleRegion(bounds));
    }

    /** Called by {@link Marker#showInfoWindow}; one info window is open at a time. */
    public void showInfoWindow(Marker marker) {
        infoWindowMarker = marker;
        showInfoWindowView();
    }

    /** Called by {@link Marker#isInfoWindowShown}. */
    public boolean isInfoWindowShown(Marker marker) {
        return infoWindowMarker == marker;
    }

    /** Called by the map fragment when its view is made (non-null) or destroyed (null). */
    void setView(FrameLayout view) {
        this.view = view;
        showInfoWindowView();
    }

    /**
     * Puts the open marker's info window into the view, as the view's only child. A click on it
     * tells the info window click listener.
     */
    private void showInfoWindowView() {
        if (view == null) {
            return;
        }
        view.removeAllViews();
        final Marker marker = infoWindowMarker;
        if (marker == null) {
            return;
        }
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            View contents = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
            if (contents == null) {
                TextView title = new TextView(view.getContext());
                title.setText(marker.getTitle());
                contents = title;
            }
            FrameLayout frame = new FrameLayout(view.getContext());
            frame.addView(contents);
            window = frame;
        }
        window.setOnClickListener(v -> {
            if (onInfoWindowClickListener != null) {
                onInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        view.addView(window);
    }

    private CameraPosition positionFor(CameraUpdate update) {
        if (update.bounds == null) {
            return CameraPosition.fromLatLngZoom(update.target,
                    update.zoom != null ? update.zoom : camera.zoom);
        }
        LatLngBounds bounds = update.bounds;
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double southY = mercatorY(bounds.southwest.latitude);
        double northY = mercatorY(bounds.northeast.latitude);
        double tile = TILE_DP * density();
        // The world size that makes the span fill the padded view, on each axis.
        double worldX = Math.max(1, width() - 2 * update.padding) * 360.0 / lngSpan;
        double worldY = Math.max(1, height() - 2 * update.padding) / (southY - northY);
        double zoom = Math.log(Math.min(worldX, worldY) / tile) / Math.log(2);
        LatLng target = new LatLng(latitude((southY + northY) / 2), bounds.getCenter().longitude);
        return CameraPosition.fromLatLngZoom(target, (float) Math.min(zoom, MAX_ZOOM));
    }

    private static CameraPosition clampZoom(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        return zoom == position.zoom ? position : CameraPosition.fromLatLngZoom(position.target, zoom);
    }

    private int width() {
        return view != null && view.getWidth() > 0 ? view.getWidth() : DEFAULT_WIDTH;
    }

    private int height() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : DEFAULT_HEIGHT;
    }

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /** The world's width in pixels at a zoom level. */
    private static double worldSize(float zoom) {
        return TILE_DP * density() * Math.pow(2, zoom);
    }

    /** Web mercator y of a latitude, from 0 at the top of the world to 1 at the bottom. */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return Math.max(0.0, Math.min(1.0, y));
    }

    private static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }
}
