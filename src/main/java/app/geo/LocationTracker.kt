/*
 * Wraps the fused location client: startLocationUpdates sends the last known location once, then
 * subscribes this object as the callback for periodic updates, and stopLocationUpdates
 * unsubscribes it. Every fix, start and failure is forwarded to the listener.
 */
package app.geo

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

/**
 * Requests periodic location updates and propagates them to the listener.
 */
class LocationTracker(
    private val context: Context, private val locatorListener: LocationCallbacks
) : LocationCallback() {

    private val locationRequest = LocationRequest.create()
        .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
        .setInterval(5000L)
        .setFastestInterval(2000L)

    private var client: FusedLocationProviderClient? = null

    override fun onLocationResult(result: LocationResult?) {
        if (result != null) {
            locatorListener.onLocationChanged(result.lastLocation)
        }
    }

    /**
     * The lint check is suppressed, so the caller must hold location permission before starting.
     */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        val client = LocationServices.getFusedLocationProviderClient(context)

        // The cached fix may be null and races with the first periodic update.
        client.lastLocation
            .addOnSuccessListener { location: Location? ->
                locatorListener.onLocationChanged(location)
            }

        client.requestLocationUpdates(locationRequest, this, null)
            .addOnFailureListener { e: Exception? -> onFailure(e) }
            .addOnSuccessListener { locatorListener.onLocationUpdatesStarted() }
        // Kept so stopLocationUpdates removes this callback from the same client; before any
        // start, stop does nothing.
        this.client = client
    }

    /**
     * Only signals failure; the exception is not passed on.
     */
    private fun onFailure(e: Exception?) {
        locatorListener.onLocationFailed()
    }

    /**
     * Removes location tracking.
     */
    fun stopLocationUpdates() {
        client?.removeLocationUpdates(this)
    }

}
