package com.zalvano.bartebuss

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import backend.BackendServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the backend stand-in once per test run, points the app at it and sets the device's
 * location; waits drive the main looper while background loads run.
 */
object TestSupport {
    private val backend: BackendServer by lazy { BackendServer().apply { start() } }

    fun useBackend() {
        System.setProperty("bartebuss.backend.url", backend.baseUrl)
    }

    fun useUnreachableBackend() {
        System.setProperty("bartebuss.backend.url", "http://127.0.0.1:9")
    }

    fun context(): Context = RuntimeEnvironment.getApplication()

    fun grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
    }

    fun setLocation(latitude: Double, longitude: Double) {
        val manager = context().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(manager).simulateLocation(location)
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    fun idleUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** Lets every load that is under way finish and deliver its callbacks. */
    fun settle() {
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
