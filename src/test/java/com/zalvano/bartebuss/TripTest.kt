/*
 * Robolectric tests for the trip screen. It shows one departure's trip in a ViewPager, with the
 * map at page 0 and the stop list at page 1. departure fetches the quay's first forecast and the
 * quay itself directly from the API service. open passes both to TripActivity_ through its intent
 * builder and waits until the pager is shown. The helpers get each page's fragment from the pager
 * adapter by position. They lay the list out at a fixed size, so that its children are the trip's
 * rows and their count can be checked. Each test begins with setUp, which points the app at the
 * backend and grants location permission.
 */
package com.zalvano.bartebuss

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.map.TripListFragment
import app.map.TripMapFragment
import app.transit.list.TripListAdapter
import app.transit.list.TripPagerAdapter
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import com.zalvano.bartebuss.activity.ScheduleActivity_
import com.zalvano.bartebuss.activity.TripActivity_
import com.zalvano.bartebuss.api.BartebussAPI
import com.zalvano.bartebuss.model.DepartureForecast
import com.zalvano.bartebuss.model.Quay
import com.zalvano.bartebuss.model.TripPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TripTest {
    private val quayId = "16010021"

    /**
     * Runs before each test, so every activity the test opens talks to the backend.
     */
    @Before
    fun setUp() {
        TestSupport.useBackend()
        TestSupport.grantLocation()
    }

    /** The next departure from the quay, as the schedule screen gets it from the backend. */
    private fun departure(): Pair<DepartureForecast, Quay> {
        // The service is called on the test thread, so the calls block until the backend answers.
        // first() throws if the quay has no departures in the forecast.
        val service = BartebussAPI(TestSupport.context()).getService()
        val forecast = service.getForecast(quayId).getDepartureForecasts(null).first()
        // The stop search is given the quay id and takes its first result as the schedule's Quay.
        return forecast to service.searchForStops(quayId).items.first()
    }

    private fun open(forecast: DepartureForecast, quay: Quay): TripActivity_ {
        val intent = TripActivity_.intentBuilder(TestSupport.context()).withForecast(forecast).withQuay(quay).get()
        val activity = Robolectric.buildActivity(TripActivity_::class.java, intent).setup().get()
        // Waits up to idleUntil's 10 s default. The failing-trip test shows the pager is also
        // shown when no trip loads, so this wait alone does not prove the trip loaded.
        TestSupport.idleUntil { pager(activity).visibility == View.VISIBLE }
        return activity
    }

    private fun pager(activity: TripActivity_) = activity.findViewById<ViewPager>(R.id.pager)

    /**
     * instantiateItem at position 0 gives the map page's fragment. The cast throws if that page is
     * anything else.
     */
    private fun mapTab(activity: TripActivity_) = pager(activity).adapter!!.instantiateItem(pager(activity), 0) as TripMapFragment

    /**
     * The map is read inside the getMapAsync callback. The callback must run before getMapAsync
     * returns, or map!! throws.
     */
    private fun map(fragment: TripMapFragment): GoogleMap {
        var map: GoogleMap? = null
        fragment.getMapAsync { map = it }
        return map!!
    }

    /** The list tab's rows, laid out. */
    private fun listRows(activity: TripActivity_): RecyclerView {
        val tab = pager(activity).adapter!!.instantiateItem(pager(activity), 1) as TripListFragment
        val list = tab.requireView().findViewById<RecyclerView>(R.id.trip_list)
        // Exact specs of 1080 × 4000 px lay out every row of a short trip as a child, so
        // childCount equals the rows shown. If the rows did not fit in 4000 px, some would have no
        // child view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list
    }

    private fun point(list: RecyclerView, index: Int) = (list.adapter as TripListAdapter).getItem(index) as TripPoint

    /**
     * Turns a position into a (latitude, longitude) pair, so that positions compare by value. The
     * !! throws on a null position.
     */
    private fun LatLng?.pair() = this!!.latitude to longitude

    @Test
    fun showsTripStopsOnListAndMap() {
        val (forecast, quay) = departure()
        val activity = open(forecast, quay)
        assertEquals(2, pager(activity).adapter!!.count)

        val list = listRows(activity)
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.trip_name).text.toString() }
        // The trip has four stops, and the last row is named after the forecast's destination.
        assertEquals(4, names.size)
        assertEquals(forecast.destinationName, names.last())
        // Only the schedule's quay is selected in the list.
        val selected = (0 until list.childCount).filter { list.getChildAt(it).findViewById<View>(R.id.trip_list_dot).isSelected }
        // Exactly one dot is selected, and it sits on Market Square's row.
        assertEquals(listOf(names.indexOf("Market Square")), selected)
        assertEquals(quayId, point(list, selected[0]).quayId)

        // The map draws the route through every stop and a marker per stop; the quay's is open.
        val map = map(mapTab(activity))
        val positions = (0 until list.childCount).map { point(list, it).getPosition().pair() }
        // The markers must come in the same order as the list rows, one for each stop.
        assertEquals(positions, map.markers.map { it.position.pair() })
        // There is exactly one polyline, and it passes through the stops' positions in list order.
        assertEquals(listOf(positions), map.polylines.map { line -> line.points.map { it.pair() } })
        // single throws unless exactly one marker sits at the schedule quay's position, and that
        // marker's info window must be open.
        assertTrue(map.markers.single { it.position.pair() == quay.getPosition().pair() }.isInfoWindowShown)
        assertTrue(map.markers.all { it.isVisible })
    }

    @Test
    fun keepsLastChosenTabForNextTrip() {
        val (forecast, quay) = departure()
        val first = open(forecast, quay)
        assertEquals(0, pager(first).currentItem)
        first.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        // Selecting tab 1 and then finishing the activity leaves the choice to be read by the next
        // activity.
        first.finish()

        val second = open(forecast, quay)
        // A new activity for the same trip opens on page 1, so the chosen tab is stored outside
        // the activity.
        assertEquals(1, pager(second).currentItem)
    }

    @Test
    fun rowOpensScheduleAndDotSelectsStopOnMap() {
        val (forecast, quay) = departure()
        val activity = open(forecast, quay)
        pager(activity).currentItem = 1
        val list = listRows(activity)
        val first = point(list, 0)

        list.getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ScheduleActivity_::class.java.name, started.component!!.className)
        // Clicking a row opens the schedule for that row's quay, passed by id under
        // "currentQuayId".
        assertEquals(first.quayId, started.getStringExtra("currentQuayId"))

        list.getChildAt(0).findViewById<View>(R.id.trip_line_dot).performClick()
        // The dot's click work is posted, so the looper runs before the pager and the map are
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, pager(activity).currentItem)
        val map = map(mapTab(activity))
        // The dot switches back to the map page and centres the camera on that row's stop.
        assertEquals(first.getPosition().pair(), map.cameraPosition.target.pair())
        assertTrue(map.markers.single { it.position.pair() == first.getPosition().pair() }.isInfoWindowShown)
    }

    @Test
    fun anotherTripReplacesThePages() {
        val (forecast, quay) = departure()
        val activity = open(forecast, quay)
        // The date is formatted as dd.MM.yyyy, the format the test passes as the date argument of
        // getTrip.
        val date = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(forecast.scheduledDepartureTime!!)
        // Loads the same trip again and drops its first point, which leaves three stops.
        val shorter = BartebussAPI(activity).getTrip(quayId, forecast.tripId!!, date).apply { tripList.removeAt(0) }
        (pager(activity).adapter as TripPagerAdapter).setupTrip(shorter, quay)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, listRows(activity).childCount)
    }

    @Test
    fun tripThatCannotBeLoadedShowsErrorToast() {
        val (forecast, quay) = departure()
        // Only the trip id changes, to one for which the backend gives no trip. The pager ends
        // with no pages, a toast shows the no-trip message, and the progress bar is hidden.
        val activity = open(forecast.copy(tripId = "99-0-0"), quay)
        assertEquals(0, pager(activity).adapter!!.count)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.no_trip_details_found)))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_bar).visibility)
    }
}
