// Stand-in for Google Play services maps' CameraUpdate: a camera move, worked out by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    /** The new target, or null when the move fits bounds. */
    final LatLng target;
    /** The new zoom, or null to keep the current one. */
    final Float zoom;
    /** Bounds to fit inside the view, less padding on each side, or null. */
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
