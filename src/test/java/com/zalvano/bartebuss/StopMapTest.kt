/*
 * Tests the stop map screen: markers for the stops around the camera, their info windows, and
 * opening a stop's schedule from one. start builds the activity, optionally on a given quay, and
 * stores the GoogleMap from getMapAsync in map. waitFor advances the main looper in 100 ms steps
 * until a condition holds, which gives the camera time to settle and the markers time to reload.
 * Markers are checked against the visible region with inView, and positions are compared with
 * near.
 */
package com.zalvano.bartebuss

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.zalvano.bartebuss.activity.ScheduleActivity_
import com.zalvano.bartebuss.activity.StopMapActivity_
import com.zalvano.bartebuss.api.BartebussAPI
import com.zalvano.bartebuss.model.Quay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StopMapTest {
    /**
     * Both fields are set by start and must not be read before it runs.
     */
    private lateinit var activity: StopMapActivity_
    private lateinit var map: GoogleMap

    @Before
    fun setUp() {
        TestSupport.useBackend()
        TestSupport.grantLocation()
    }

    private fun start(quay: Quay? = null) {
        val builder = StopMapActivity_.createIntentBuilder(TestSupport.context())
        // Without a quay the map starts from the device location that each test sets.
        if (quay != null) builder.withCurrentQuay(quay)
        activity = Robolectric.buildActivity(StopMapActivity_::class.java, builder.get()).setup().get()
        (activity.supportFragmentManager.findFragmentById(R.id.container) as SupportMapFragment).getMapAsync { map = it }
    }

    /** Lets the camera settle (the map reloads 300 ms after it stops) until the condition holds. */
    private fun waitFor(condition: () -> Boolean) = TestSupport.idleUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    /**
     * Two positions match when both latitude and longitude differ by less than 1e-6 degrees.
     */
    private fun near(a: LatLng, b: LatLng) = Math.abs(a.latitude - b.latitude) < 1e-6 && Math.abs(a.longitude - b.longitude) < 1e-6

    /**
     * The open info window is the first child of the map fragment's view.
     */
    private fun infoWindow() = (activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView() as ViewGroup).getChildAt(0)

    private fun inView(marker: Marker) = map.projection.visibleRegion.latLngBounds.contains(marker.position)

    @Test
    fun showsStopsAroundTheCameraAndAnInfoWindowTapOpensTheSchedule() {
        val hospital = LatLng(63.4200, 10.3890)
        TestSupport.setLocation(hospital.latitude, hospital.longitude)
        start()
        waitFor { map.markers.isNotEmpty() && near(map.cameraPosition.target, hospital) }
        TestSupport.settle()
        // Once loading ends, the progress item is hidden.
        assertFalse(shadowOf(activity).optionsMenu.findItem(R.id.action_progress).isVisible)
        assertTrue(map.markers.all { inView(it) })
        assertEquals(setOf("Hospital"), map.markers.map { it.title }.toSet())
        // The Hospital stop shows two markers, told apart by rotation; the one at 200 opens quay
        // 16010031.
        assertEquals(setOf(200f, 20f), map.markers.map { it.rotation }.toSet())

        val marker = map.markers.first { it.rotation == 200f }
        marker.showInfoWindow()
        assertEquals("Hospital", infoWindow().findViewById<TextView>(R.id.stop_name).text)
        infoWindow().performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ScheduleActivity_::class.java.name, next.component!!.className)
        assertEquals("16010031", (next.getSerializableExtra("currentQuay") as Quay).quayId)
    }

    @Test
    fun openedOnAStopShowsItWithItsNeighboursAndFollowsTheCamera() {
        TestSupport.setLocation(63.4050, 10.3800)
        // The quay is fetched from the backend, so the map gets the object a search returns.
        val quay = BartebussAPI(TestSupport.context()).go { it.searchForStops("16010021") }.items.single()
        start(quay)
        waitFor { map.markers.size > 1 }
        // The map centres on the given quay, opens its info window and shows two markers with its
        // stop name.
        assertTrue(near(map.cameraPosition.target, quay.getPosition()!!))
        val shown = map.markers.first { near(it.position, quay.getPosition()!!) }
        assertTrue(shown.isInfoWindowShown)
        assertEquals(2, map.markers.count { it.title == "Market Square" })

        val university = LatLng(63.4157, 10.4064)
        // Moving the camera reloads the markers for the new view, so only University's three
        // remain.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(university, 16f))
        waitFor { map.markers.any { it.title == "University" } }
        assertTrue(map.markers.all { inView(it) })
        assertEquals(setOf("University"), map.markers.map { it.title }.toSet())
        assertEquals(3, map.markers.size)
    }
}
