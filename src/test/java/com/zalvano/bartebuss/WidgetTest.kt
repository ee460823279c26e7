/*
 * Robolectric tests for the stop widget. StopWidgetConfiguratorActivity lets the user pick a stop
 * and a colour and then stores the widget. StopWidgetProvider renders the widget's header when it
 * gets update broadcasts. StopWidgetService's factory supplies the departure rows. The state these
 * share lives in the WidgetStorage singleton and in WidgetPrefs_, so setUp resets the singleton
 * for each new application. reloadStorage is also called again mid-test to show that the stored
 * state comes back from preferences. addWidget does what the configurator does without its screen:
 * it binds the id, stores the state, sends an update broadcast and returns the view the manager
 * holds.
 */
package com.zalvano.bartebuss

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.widget.SynchronizedLazy
import app.widget.list.StopWidgetFactory
import app.widget.state.WidgetState
import com.zalvano.bartebuss.activity.ScheduleActivity_
import com.zalvano.bartebuss.activity.StopListActivity
import com.zalvano.bartebuss.activity.StopListActivity_
import com.zalvano.bartebuss.api.BartebussAPI
import com.zalvano.bartebuss.model.DepartureWrapper
import com.zalvano.bartebuss.model.Quay
import com.zalvano.bartebuss.prefs.WidgetPrefs_
import com.zalvano.bartebuss.prefs.WidgetStorage
import com.zalvano.bartebuss.widget.activity.StopWidgetConfiguratorActivity
import com.zalvano.bartebuss.widget.provider.StopWidgetProvider
import com.zalvano.bartebuss.widget.service.StopWidgetService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 10: the home-screen widget, its configuration, rows, refresh and removal. */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val context = TestSupport.context()
    /**
     * The application's shadow records broadcasts and started activities, which the factory and
     * header tests inspect.
     */
    private val app = shadowOf(RuntimeEnvironment.getApplication())
    private val manager = AppWidgetManager.getInstance(context)
    /**
     * The quay that most tests use. Its id matches a quay the backend serves departures for.
     */
    private val marketSquare = Quay(quayId = "16010021", name = "Market Square", placeName = "Midtown")

    @Before
    fun setUp() {
        TestSupport.useBackend()
        // WidgetStorage is a process-wide singleton; each test runs in a new application, so start it afresh.
        reloadStorage()
    }

    /**
     * Uses reflection on fields declared by SynchronizedLazy, which WidgetStorage's companion
     * object extends. It clears the cached instance and sets the creator to a lambda that calls
     * WidgetStorage's private (Context) constructor. The next getInstance then builds a fresh
     * storage that reads everything back from preferences.
     */
    private fun reloadStorage() {
        val constructor = WidgetStorage::class.java.getDeclaredConstructor(Context::class.java).apply { isAccessible = true }
        fun field(name: String) = SynchronizedLazy::class.java.getDeclaredField(name).apply { isAccessible = true }
        field("instance").set(WidgetStorage, null)
        field("creator").set(WidgetStorage, { c: Context -> constructor.newInstance(c) })
    }

    private fun storage() = WidgetStorage.getInstance(context)

    /**
     * Registers the id with StopWidgetProvider in the shadow manager, so updates for it have a
     * provider and a view to read back.
     */
    private fun bind(widgetId: Int) = shadowOf(manager).bindAppWidgetId(widgetId, ComponentName(context, StopWidgetProvider::class.java))

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The widget id reaches the configurator as EXTRA_APPWIDGET_ID, and setup takes the activity
     * through create, start and resume.
     */
    private fun configurator(widgetId: Int) = Robolectric.buildActivity(StopWidgetConfiguratorActivity::class.java,
        Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup()

    /**
     * Calls onCreate and then onDataSetChanged, which loads the widget's departures. The count can
     * be read as soon as the call returns.
     */
    private fun factory(widgetId: Int): StopWidgetFactory {
        val service = Robolectric.buildService(StopWidgetService::class.java).create().get()
        return service.onGetViewFactory(Intent(context, StopWidgetService::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
            .apply { onCreate(); onDataSetChanged() }
    }

    /** Stores a configured widget and has the provider render it, as the configurator does. */
    private fun addWidget(widgetId: Int, quay: Quay, dark: Boolean): View {
        bind(widgetId)
        storage().addWidget(WidgetState(widgetId, quay, dark))
        // The provider renders only the ids in EXTRA_APPWIDGET_IDS. idle runs the broadcast before
        // the view is read back.
        context.sendBroadcast(Intent(context, StopWidgetProvider::class.java).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId)))
        idle()
        return shadowOf(manager).getViewFor(widgetId)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun configuringPicksStopStoresItAndRendersHeader() {
        // The id is bound before the configurator runs, so its rendered view can be read
        // afterwards.
        bind(7)
        val controller = configurator(7)
        val activity = controller.get()
        activity.findViewById<View>(R.id.select_stop_text_view).performClick()
        // The stop is picked from the stop list, opened for a result with selectAndReturn set.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(StopListActivity_::class.java.name, pick.intent.component!!.className)
        assertTrue(pick.intent.getBooleanExtra("selectAndReturn", false))
        // The activity is paused and stopped before the result arrives and restarted afterwards,
        // in the order the platform uses when the picker returns.
        controller.pause().stop()
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra(StopListActivity.EXTRA_QUAY, marketSquare))
        controller.restart().resume()
        // The done button becomes visible once a stop is chosen.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.done_button).visibility)
        activity.findViewById<View>(R.id.widget_color_dark).performClick()
        activity.findViewById<View>(R.id.done_button).performClick()
        idle()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(7, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        val view = shadowOf(manager).getViewFor(7)
        assertEquals("Market Square", view.text(R.id.stop_name))
        // startsWith, since the municipality line may hold more text after the place name.
        assertTrue(view.text(R.id.stop_municipality).startsWith("Midtown"))
        // The stored widget comes back after the storage is read again.
        reloadStorage()
        val state = storage().getWidget(7)!!
        assertEquals("16010021", state.quayId)
        assertTrue(state.darkMode)
    }

    @Test
    fun savingWithoutStopShowsHintAndStoresNothing() {
        // No id is bound here, and nothing is stored for id 3 in this test.
        val controller = configurator(3)
        val activity = controller.get()
        activity.findViewById<View>(R.id.select_stop_text_view).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // Leaving the stop list without a choice keeps no stop.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null)
        activity.findViewById<View>(R.id.done_button).performClick()
        assertEquals(context.getString(R.string.select_stop_first), ShadowToast.getTextOfLatestToast())
        // Saving without a stop shows the hint toast, and the activity stays open with the result
        // still RESULT_CANCELED.
        assertFalse(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertNull(storage().getWidget(3))
        // The stored list of widget quays is the empty JSON array.
        assertEquals("[]", WidgetPrefs_(context).widgetQuays().get())
    }

    @Test
    fun factoryGivesComingDeparturesOrEmptyList() {
        addWidget(5, marketSquare, dark = true)
        // Repeats the forecast request and drops the departures that DepartureWrapper counts as
        // passed, which should give the factory's rows.
        fun coming() = BartebussAPI(context).go { it.getForecast("16010021") }.getDepartureForecasts(null)
            .filter { !DepartureWrapper(it).isPassed }
        val before = coming()
        val rows = factory(5)
        // A departure may leave or come into the forecast's range meanwhile.
        val coming = listOf(before, coming()).firstOrNull { it.size == rows.count } ?: before
        // The factory shows at most 30 rows. With 45 coming departures, the count is 30.
        assertEquals(minOf(coming.size, 30), rows.count)
        val first = rows.getViewAt(0)
        // Widget 5 was stored with dark set to true, so its rows use the dark item layout.
        assertEquals(R.layout.widget_list_item_dark, first.layoutId)
        // Inflates the RemoteViews into a real view, so the row's texts can be read.
        val row = first.apply(context, null)
        assertEquals(coming[0].line, row.text(R.id.line_id))
        assertEquals(coming[0].destinationDisplay, row.text(R.id.line_name))
        // When the load finishes, the factory sends a refresh-complete broadcast for its widget
        // id.
        assertTrue(app.broadcastIntents.any { it.action == "com.zalvano.bartebuss.action.REFRESH_WIDGET_COMPLETE" &&
            it.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) == 5 })

        // A stop the backend does not know gives no rows, and the list shows its empty view.
        val view = addWidget(6, Quay(quayId = "00000000", name = "Nowhere"), dark = false)
        assertEquals(0, factory(6).count)
        // The departure list is given its empty view, shown when the factory has no rows.
        assertEquals(R.id.empty_view, view.findViewById<ListView>(R.id.departure_list).emptyView.id)
    }

    @Test
    fun refreshReRendersAndHeaderOpensSchedule() {
        val view = addWidget(4, marketSquare, dark = false)
        // Clicking refresh, then idling, renders the loading state: the progress bar is visible
        // and the refresh button disabled.
        view.findViewById<View>(R.id.widget_refresh).performClick()
        idle()
        val loading = shadowOf(manager).getViewFor(4)
        assertEquals(View.VISIBLE, loading.findViewById<View>(R.id.widget_progressbar).visibility)
        assertFalse(loading.findViewById<View>(R.id.widget_refresh).isEnabled)
        // Loading through the factory sends the completion broadcast. The provider then renders
        // again with the progress bar gone and refresh enabled.
        factory(4)
        idle()
        val done = shadowOf(manager).getViewFor(4)
        assertEquals(View.GONE, done.findViewById<View>(R.id.widget_progressbar).visibility)
        assertTrue(done.findViewById<View>(R.id.widget_refresh).isEnabled)

        done.findViewById<View>(R.id.widget_header).performClick()
        // The header opens the schedule for the widget's quay. That activity is read from the
        // application's shadow, not from an activity's.
        val schedule = app.nextStartedActivity
        assertEquals(ScheduleActivity_::class.java.name, schedule.component!!.className)
        assertEquals(marketSquare, schedule.getSerializableExtra("currentQuay"))
    }

    @Test
    fun deletingAndDisablingClearStoredState() {
        addWidget(1, marketSquare, dark = false)
        addWidget(2, Quay(quayId = "16010031", name = "Hospital"), dark = true)
        // A deleted broadcast names a single widget through EXTRA_APPWIDGET_ID. Only widget 1 is
        // removed, and widget 2 stays after the reload.
        context.sendBroadcast(Intent(context, StopWidgetProvider::class.java).setAction(AppWidgetManager.ACTION_APPWIDGET_DELETED)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1))
        idle()
        reloadStorage()
        assertNull(storage().getWidget(1))
        assertEquals("16010031", storage().getWidget(2)!!.quayId)
        // A disabled broadcast, sent when no widgets are left, clears the stored state of widget 2
        // and empties the stored quay list.
        context.sendBroadcast(Intent(context, StopWidgetProvider::class.java).setAction(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
        idle()
        reloadStorage()
        assertNull(storage().getWidget(2))
        assertEquals("[]", WidgetPrefs_(context).widgetQuays().get())
    }
}
