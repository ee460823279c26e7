/*
 * Tests the stop list screen with location granted and set to a fixed point, so the nearby list
 * and its distances are predictable. Each test starts StopListActivity_ through start, waits with
 * TestSupport.idleUntil until the adapter has items, and reads them back as Quay objects through
 * quays. The tests cover nearby listing and search by name, a sort mode kept between instances, a
 * pick mode that returns a stop as a result either directly or through the map screen, and a stop
 * link that the list hands on to the schedule.
 */
package com.zalvano.bartebuss

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.transit.list.NearbyStopListAdapter
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.zalvano.bartebuss.activity.ScheduleActivity_
import com.zalvano.bartebuss.activity.StopListActivity
import com.zalvano.bartebuss.activity.StopListActivity_
import com.zalvano.bartebuss.activity.StopMapActivity_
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
class StopListTest {
    /**
     * setUp makes this the device location, and every distance in these tests is measured from it.
     */
    private val here = LatLng(63.4305, 10.395)

    @Before
    fun setUp() {
        TestSupport.useBackend()
        TestSupport.grantLocation()
        TestSupport.setLocation(here.latitude, here.longitude)
    }

    private fun start(intent: Intent = StopListActivity_.createIntentBuilder(TestSupport.context()).get()) =
        Robolectric.buildActivity(StopListActivity_::class.java, intent).setup().get()

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.stop_list)

    private fun adapter(activity: Activity) = list(activity).adapter as NearbyStopListAdapter

    /**
     * Items are read from the adapter, not from views, so the check also covers rows that are not
     * laid out.
     */
    private fun quays(activity: Activity) = (0 until adapter(activity).itemCount).map { adapter(activity).getItem(it) as Quay }

    /**
     * Advances the main looper by 50 ms so the RecyclerView can lay out and bind rows before a
     * view holder is looked up.
     */
    private fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun tap(activity: Activity, position: Int) {
        // Without these frames findViewHolderForAdapterPosition can return null, and the !! fails.
        frames()
        list(activity).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun listsNearbyStopsAndSearchesByName() {
        val activity = start()
        TestSupport.idleUntil { adapter(activity).itemCount > 0 }
        val nearby = quays(activity)
        // The nearest stop comes first, and the rest follow in order of growing distance.
        assertEquals("16010021", nearby.first().quayId)
        val distances = nearby.map { it.getDistance(here) }
        assertEquals(distances.sorted(), distances)
        frames()
        // Once results are shown and the frames have run, the progress view is gone.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_view).visibility)

        shadowOf(activity).clickMenuItem(R.id.action_search)
        val search = activity.findViewById<View>(R.id.search_view)
        assertEquals(View.VISIBLE, search.visibility)
        val searchView = findSearchView(search)!!
        // A two-letter query leaves the list empty, while "market" matches two quays; passing
        // false only types the query without submitting it.
        searchView.setQuery("ma", false)
        TestSupport.settle()
        assertEquals(0, adapter(activity).itemCount)
        searchView.setQuery("market", false)
        TestSupport.idleUntil { adapter(activity).itemCount > 0 }
        assertEquals(setOf("16010021", "16011022"), quays(activity).map { it.quayId }.toSet())

        tap(activity, 0)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ScheduleActivity_::class.java.name, next.component!!.className)
        // Tapping a result starts its schedule with an equal Quay as the currentQuay extra.
        assertEquals(quays(activity)[0], next.getSerializableExtra("currentQuay"))
    }

    @Test
    fun sortModeIsKeptAndSortsNearbyStops() {
        val first = start()
        TestSupport.idleUntil { adapter(first).itemCount > 0 }
        shadowOf(first).clickMenuItem(R.id.action_sort_by_name)
        val names = quays(first).map { it.getName() }
        // Name sorting ignores case; more than two distinct names keep the order check from
        // passing by chance.
        assertEquals(names.sortedBy { it.lowercase() }, names)
        assertTrue(names.distinct().size > 2)
        frames()
        // The first bound row shows the first name, so the views follow the sorted adapter.
        assertEquals(names[0], list(first).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.stop_name).text)

        val second = start()
        TestSupport.idleUntil { adapter(second).itemCount > 0 }
        // A second instance starts in name order, so the sort mode outlives the activity.
        assertEquals(names, quays(second).map { it.getName() })
        shadowOf(second).clickMenuItem(R.id.action_sort_by_distance)
        val distances = quays(second).map { it.getDistance(here) }
        assertEquals(distances.sorted(), distances)
        // Stops without a position have no distance: they go last.
        adapter(second).addItems(listOf(Quay(quayId = "A"), Quay(quayId = "B")))
        adapter(second).sortItems()
        assertEquals(listOf(null, null), quays(second).takeLast(2).map { it.getPosition() })
    }

    @Test
    fun pickModeReturnsTappedStopAlsoFromTheMap() {
        // withSelectAndReturn turns the list into a picker.
        val intent = StopListActivity_.createIntentBuilder(TestSupport.context()).withSelectAndReturn(true).get()
        val picker = start(intent)
        TestSupport.idleUntil { adapter(picker).itemCount > 1 }
        val tapped = quays(picker)[1]
        tap(picker, 1)
        // In pick mode a tap finishes with RESULT_OK and the tapped quay in EXTRA_QUAY, and starts
        // no other screen.
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(tapped, shadowOf(picker).resultIntent.getSerializableExtra(StopListActivity.EXTRA_QUAY))
        assertEquals(null, shadowOf(picker).nextStartedActivity)

        // "Show on map" in pick mode: the map returns its tapped stop, and the list hands it on.
        val viaMap = start(intent)
        shadowOf(viaMap).clickMenuItem(R.id.action_show_on_map)
        // In pick mode the map is started for a result.
        val mapStart = shadowOf(viaMap).nextStartedActivityForResult
        assertEquals(StopMapActivity_::class.java.name, mapStart.intent.component!!.className)
        val map = Robolectric.buildActivity(StopMapActivity_::class.java, mapStart.intent).setup().get()
        var googleMap: GoogleMap? = null
        (map.supportFragmentManager.findFragmentById(R.id.container) as SupportMapFragment).getMapAsync { googleMap = it }
        // Waits until the map has placed markers; the first marker's info window, the map fragment
        // view's first child, is then opened and clicked.
        TestSupport.idleUntil { googleMap!!.markers.isNotEmpty() }
        val marker = googleMap!!.markers.first()
        marker.showInfoWindow()
        val frame = map.supportFragmentManager.findFragmentById(R.id.container)!!.requireView() as ViewGroup
        frame.getChildAt(0).performClick()
        // The map screen finishes with its own result.
        assertTrue(map.isFinishing)
        // Handing the map's result back to the list makes the list finish with RESULT_OK and the
        // same stop, matched by marker title and stop name.
        shadowOf(viaMap).receiveResult(mapStart.intent, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        assertTrue(viaMap.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(viaMap).resultCode)
        assertEquals(marker.title, (shadowOf(viaMap).resultIntent.getSerializableExtra(StopListActivity.EXTRA_QUAY) as Quay).getName())
    }

    @Test
    fun stopLinkOpensThatStopsSchedule() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("bartebuss://quay/16010031"))
        // The system resolves the link to the stop list, which must hand it on.
        val target = TestSupport.context().packageManager.resolveActivity(link, 0)!!.activityInfo
        assertEquals(StopListActivity_::class.java.name, target.name)

        // The intent keeps the link's action and data and names the stop list class explicitly, as
        // the resolved delivery would.
        val activity = start(Intent(link).setClassName(TestSupport.context(), target.name))
        assertTrue(activity.isFinishing)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ScheduleActivity_::class.java.name, next.component!!.className)
        assertEquals(Intent.ACTION_VIEW, next.action)
        assertEquals(link.data, next.data)
        val schedule = Robolectric.buildActivity(ScheduleActivity_::class.java, next).setup().get()
        // The list finishes and starts the schedule with the same action and link data, and the
        // schedule stays open on it.
        assertFalse(schedule.isFinishing)
    }

    /**
     * Searches the view tree depth-first and returns the first SearchView found, or null.
     */
    private fun findSearchView(view: View): SearchView? = view as? SearchView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findSearchView(group.getChildAt(it)) } }
}
