// Stand-in for Google Play services' LocationCallback: receives location updates.
package com.google.android.gms.location;

import android.location.LocationListener;

public abstract class LocationCallback {

    /** The listener registered with the LocationManager for this callback, or null. */
    LocationListener listener;

    public void onLocationResult(LocationResult result) {
    }
}
