/*
 * Drives the schedule screen under Robolectric against the test backend that setUp selects before
 * each test, and checks what the screen shows for a quay and which screens it starts. Each test
 * opens the activity through open, which runs the full lifecycle and then TestSupport.settle, so
 * the assertions run after both. The helpers read the screen back: rows lays out the active tab's
 * RecyclerView and returns its row views, text and lines pull strings from those rows, and menu,
 * menuItem and click work on the toolbar menu. startedQuay takes one intent off the activity's
 * started-activity queue, so each call sees the next screen that was started.
 */
package com.zalvano.bartebuss

import android.content.Intent
import android.net.Uri
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.MeasureSpec
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.zalvano.bartebuss.activity.ScheduleActivity_
import com.zalvano.bartebuss.activity.StopMapActivity_
import com.zalvano.bartebuss.activity.TripActivity_
import com.zalvano.bartebuss.model.DepartureForecast
import com.zalvano.bartebuss.model.Quay
import com.zalvano.bartebuss.prefs.FavoriteLinesStorage_
import com.zalvano.bartebuss.prefs.FavoriteStopsStorage_
import navigation.AlarmDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ScheduleTest {
    @Before
    fun setUp() = TestSupport.useBackend()

    /**
     * Callers get the controller rather than the activity when they later need to pause the screen
     * or deliver a new intent to it.
     */
    private fun open(intent: Intent): ActivityController<ScheduleActivity_> {
        val controller = Robolectric.buildActivity(ScheduleActivity_::class.java, intent).setup()
        TestSupport.settle()
        return controller
    }

    /**
     * Builds the screen's own intent with nothing but a quay id.
     */
    private fun open(quayId: String) = open(ScheduleActivity_.createIntentBuilder(TestSupport.context()).withQuayId(quayId).get())

    /** The rows of the list (or table) view, laid out. */
    private fun rows(activity: ScheduleActivity_, viewId: Int = R.id.departure_list_view): List<View> {
        val list = activity.findViewById<View>(viewId).findViewById<RecyclerView>(R.id.recycler_view)
        // A RecyclerView creates no child views until it is measured and laid out; the exact 8000
        // px height leaves room for every row the tests expect (up to 16 in the list), so
        // childCount covers all rows rather than one screenful.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(8000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        // Only attached children are returned, in order from the top.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    private fun lines(activity: ScheduleActivity_, viewId: Int = R.id.departure_list_view) = rows(activity, viewId).map { text(it, R.id.line_id) }

    private fun menu(activity: ScheduleActivity_): Menu = activity.findViewById<Toolbar>(R.id.toolbar).menu

    private fun menuItem(activity: ScheduleActivity_, itemId: Int): MenuItem = menu(activity).findItem(itemId)

    private fun click(activity: ScheduleActivity_, itemId: Int) {
        // performIdentifierAction returns false when the item is missing or does not act, so a
        // missing or disabled action fails here instead of later.
        assertTrue(menu(activity).performIdentifierAction(itemId, 0))
        TestSupport.settle()
    }

    private fun visible(activity: ScheduleActivity_, viewId: Int) = activity.findViewById<View>(viewId).visibility == View.VISIBLE

    /**
     * single throws unless exactly one of the two tab views is visible, so this also checks that
     * the tabs are never both shown or both hidden.
     */
    private fun shownTab(activity: ScheduleActivity_) = listOf(R.id.departure_list_view, R.id.departure_table_view).single { visible(activity, it) }

    private fun stopName(activity: ScheduleActivity_) = text(activity.window.decorView, R.id.stop_name)

    /** The schedule intent that the activity started last, and the id of its quay. */
    private fun startedQuay(activity: ScheduleActivity_): Pair<Intent, String> {
        // nextStartedActivity removes the intent it returns, so a second call sees the following
        // start, or null.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ScheduleActivity_::class.java.name, started.component!!.className)
        return started to (started.getSerializableExtra("currentQuay") as Quay).quayId
    }

    @Test
    fun showsDeparturesAsListAndTableByLineAndKeepsTab() {
        var activity = open("16010021").get()
        assertEquals("Market Square", stopName(activity))
        assertEquals(R.id.departure_list_view, shownTab(activity))
        // Lines 3 (to Lakeside, every 15 min) and 11 (to University, every 20 min), next two hours.
        val rows = rows(activity)
        assertTrue(rows.size in 12..16)
        assertEquals(setOf("3", "11"), rows.map { text(it, R.id.line_id) }.toSet())
        // Each row's destination must belong to its own line, so no row mixes the two.
        rows.forEach { assertEquals(if (text(it, R.id.line_id) == "3") "Lakeside" else "University", text(it, R.id.line_name)) }

        // Clicking the tab's radio button swaps the visible view at once, without settling.
        activity.findViewById<View>(R.id.tab_table).performClick()
        assertEquals(R.id.departure_table_view, shownTab(activity))
        // One row per line and destination, lines by number (3 before 11).
        val table = rows(activity, R.id.departure_table_view)
        assertEquals(listOf("3", "11"), table.map { text(it, R.id.line_id) })
        assertTrue(text(table[0], R.id.departure_time).split(", ").size >= 7)
        activity.finish()

        // A fresh instance on the same quay must come back on the table tab, so the chosen tab
        // outlives the activity.
        activity = open("16010021").get()
        assertTrue(activity.findViewById<RadioButton>(R.id.tab_table).isChecked)
        assertEquals(R.id.departure_table_view, shownTab(activity))
    }

    @Test
    fun tableOrdersDeparturesWeeksApartOrWithoutTime() {
        val noTime = DepartureForecast(tripId = "a")
        val weeksLater = DepartureForecast(scheduledDepartureTime = Date(30L * 24 * 3600_000), tripId = "b")
        // A forecast with no time sorts before one 30 days after the epoch, and both directions
        // are checked so the comparison agrees with its reverse.
        assertTrue(noTime < weeksLater)
        assertTrue(weeksLater > noTime)
    }

    @Test
    fun refreshByMenuAndSwipeReloads() {
        val activity = open("16010021").get()
        // After the first load the backend is swapped for an unreachable one, so the menu refresh
        // fails; the failure must show the fetch error toast and leave the list empty rather than
        // keep the old rows.
        TestSupport.useUnreachableBackend()
        click(activity, R.id.action_refresh)
        assertEquals(activity.getString(R.string.failed_to_fetch_schedule), ShadowToast.getTextOfLatestToast())
        assertTrue(lines(activity).isEmpty())

        TestSupport.useBackend()
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_list)
        // mListener is SwipeRefreshLayout's private listener field; calling its onRefresh directly
        // runs the same reload that a swipe gesture triggers, without simulating touch.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        TestSupport.settle()
        assertEquals(setOf("3", "11"), lines(activity).toSet())
        // The spinner must be switched off again once the reload has finished.
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun favoriteStopAndSwitchingQuays() {
        // University has three quays: a submenu lists them, the shown one disabled.
        val controller = open("16010043")
        // A var, because it is rebound later to the Lakeside screen.
        var activity = controller.get()
        val favorites = FavoriteStopsStorage_.getInstance_(activity)
        // Adding stores the shown quay's id in the favourite stops storage and hides the add item;
        // removing empties the storage and brings the add item back.
        click(activity, R.id.action_add_favorite)
        assertEquals(listOf("16010043"), favorites.getQuays().map { it.quayId })
        assertFalse(menuItem(activity, R.id.action_add_favorite).isVisible)
        click(activity, R.id.action_remove_favorite)
        assertTrue(favorites.getQuays().isEmpty())
        assertTrue(menuItem(activity, R.id.action_add_favorite).isVisible)

        // The !! fails if the action has no submenu.
        val submenu = menuItem(activity, R.id.action_other_directions).subMenu!!
        assertEquals(3, submenu.size())
        val quays = (0 until submenu.size()).map { submenu.getItem(it) }
        // Sorted by name, then id: 16010041, 16010043 (shown), 16011042.
        assertEquals(listOf(true, false, true), quays.map { it.isEnabled })
        (submenu as MenuBuilder).performItemAction(quays[0], 0)
        assertEquals("16010041", startedQuay(activity).second)

        // On top, the singleTop screen gets a new intent between a pause and a resume: another
        // stop's (as a widget row sends it), Central Station, whose two quays the switch toggles.
        fun deliver(intent: Intent) = controller.pause().newIntent(intent).resume().also { TestSupport.settle() }
        deliver(ScheduleActivity_.createIntentBuilder(activity).withQuayId("16010011").get())
        assertEquals("Central Station", stopName(activity))
        // With two quays the action starts the other one directly, with no submenu.
        click(activity, R.id.action_other_directions)
        val (other, otherId) = startedQuay(activity)
        assertEquals("16011012", otherId)
        deliver(other)
        assertEquals(setOf("11"), lines(activity).toSet())
        click(activity, R.id.action_other_directions)
        assertEquals("16010011", startedQuay(activity).second)

        // Lakeside has one quay: nothing to switch to.
        activity = open("16010051").get()
        // The item stays in the menu but is disabled.
        assertFalse(menuItem(activity, R.id.action_other_directions).isEnabled)
    }

    @Test
    fun longPressFavoriteLinesFilterAndAlarm() {
        val activity = open("16010021").get()
        val favoriteLines = FavoriteLinesStorage_.getInstance_(activity)
        fun longPress(index: Int): Menu {
            // rows lays out the list first, so the long press lands on a real row view; the popup
            // it opens is the latest one Robolectric recorded.
            rows(activity)[index].performLongClick()
            return ShadowPopupMenu.getLatestPopupMenu().menu
        }
        fun choose(itemId: Int) {
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            // Calls the popup's click listener directly with the chosen item, as a tap on it
            // would.
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(itemId))
            TestSupport.settle()
        }

        val line = lines(activity)[0]
        var popup = longPress(0)
        // The add title names the long-pressed line, and remove stays hidden while the line is not
        // a favourite.
        assertEquals(activity.getString(R.string.add_line_x_to_favorites, line), popup.findItem(R.id.action_add_favorite).title.toString())
        assertFalse(popup.findItem(R.id.action_remove_favorite).isVisible)
        choose(R.id.action_add_favorite)
        assertTrue(favoriteLines.contains(line))

        // Only favourite lines: the list and the table keep that line alone.
        click(activity, R.id.action_only_favorite_lines)
        // Turning the filter on checks the item and limits both the list and the table (one row
        // per line) to the single favourite line.
        assertTrue(menuItem(activity, R.id.action_only_favorite_lines).isChecked)
        assertEquals(setOf(line), lines(activity).toSet())
        assertEquals(listOf(line), lines(activity, R.id.departure_table_view))

        popup = longPress(0)
        assertTrue(popup.findItem(R.id.action_remove_favorite).isVisible && !popup.findItem(R.id.action_add_favorite).isVisible)
        choose(R.id.action_remove_favorite)
        assertFalse(favoriteLines.contains(line))
        // Removing the only favourite while the filter is on leaves nothing to show, so the list
        // empties and its placeholder button appears.
        assertTrue(lines(activity).isEmpty())
        val showAll = activity.findViewById<View>(R.id.departure_list_view).findViewById<View>(R.id.no_trips_among_favorites_found_button)
        assertTrue(showAll.isShown)

        // The button turns the filter off: the list is checked before settling, and the menu
        // item's checked state only after.
        showAll.performClick()
        assertEquals(setOf("3", "11"), lines(activity).toSet())
        TestSupport.settle()
        assertFalse(menuItem(activity, R.id.action_only_favorite_lines).isChecked)

        longPress(1)
        choose(R.id.action_add_alarm)
        // The alarm dialog is looked up by its simple class name, used as its fragment tag.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(AlarmDialogFragment::class.java.simpleName))
    }

    @Test
    fun departureOpensTripHeaderOpensStopMapAndSmallMapShowsStop() {
        val activity = open("16010021").get()
        val row = rows(activity)[0]
        // A row click starts the trip screen with the tapped row's forecast and the selected quay
        // as serialized extras.
        row.performClick()
        val trip = shadowOf(activity).nextStartedActivity
        assertEquals(TripActivity_::class.java.name, trip.component!!.className)
        assertEquals(text(row, R.id.line_id), (trip.getSerializableExtra("forecast") as DepartureForecast).lineNumber)
        assertEquals("16010021", (trip.getSerializableExtra("selectedQuay") as Quay).quayId)

        // Tapping the header opens the stop map on the same quay.
        activity.findViewById<View>(R.id.schedule_header).performClick()
        val map = shadowOf(activity).nextStartedActivity
        assertEquals(StopMapActivity_::class.java.name, map.component!!.className)
        assertEquals("16010021", (map.getSerializableExtra("currentQuay") as Quay).quayId)

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.static_map_holder) as SupportMapFragment
        var googleMap: GoogleMap? = null
        // The test needs this callback to have run by the time googleMap is read below; the !!
        // fails otherwise.
        fragment.getMapAsync { googleMap = it }
        val position = activity.getSelectedQuay()!!.getPosition()!!
        // The small map must hold exactly one marker, at the selected quay's position.
        assertEquals(listOf(position.latitude to position.longitude), googleMap!!.markers.map { it.position.latitude to it.position.longitude })
        assertFalse(visible(activity, R.id.map_blocker))
    }

    @Test
    fun stopLinkOpensScheduleUnreadableLinkClosesAndFailedFetchShowsToast() {
        // Builds a VIEW intent that carries a stop link and targets the schedule screen directly.
        val link = { uri: String -> Intent(Intent.ACTION_VIEW, Uri.parse(uri), TestSupport.context(), ScheduleActivity_::class.java) }
        var activity = open(link("bartebuss://quay/16010051")).get()
        assertEquals("Lakeside", stopName(activity))
        assertEquals(setOf("3", "25"), lines(activity).toSet())
        // When opened from a link, the screen forces up navigation to recreate the task.
        assertTrue(activity.isUpRecreateTaskForced)

        // A link without a quay id finishes the screen at once.
        activity = open(link("bartebuss://quay")).get()
        assertTrue(activity.isFinishing)

        // An unknown quay id shows the fetch error toast and leaves the list empty, and the header
        // falls back to the id in parentheses.
        activity = open("99999999").get()
        assertEquals(activity.getString(R.string.failed_to_fetch_schedule), ShadowToast.getTextOfLatestToast())
        assertEquals("(99999999)", stopName(activity))
        assertTrue(lines(activity).isEmpty())
    }
}
