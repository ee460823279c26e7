package app.geo

import android.location.Location

/**
 * Listener of [LocationTracker]. Only [onLocationChanged] must be implemented; the rest do
 * nothing unless overridden.
 */
interface LocationCallbacks {

    /** Each new location, and first the last known one, which may be null. */
    fun onLocationChanged(location: Location?)

    /** Location updates have started, so locations can be awaited. */
    fun onLocationUpdatesStarted() {
        onLocationAvailable()
        showLoadingViews()
    }

    /** Location updates could not be started. */
    fun onLocationFailed() {
        onLocationUnavailable()
        hideLoadingViews()
    }

    fun onLocationAvailable() {}

    fun onLocationUnavailable() {}

    fun onPermissionDenied() {}

    fun showLoadingViews() {}

    fun hideLoadingViews() {}
}
