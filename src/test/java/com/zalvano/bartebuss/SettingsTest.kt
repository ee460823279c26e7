/*
 * Exercises the settings screen under Robolectric and checks that each preference it writes
 * changes what other screens do. Tests open SettingsActivity, find a preference's row with row,
 * then click it or drag its slider. The results are read back through SettingsPrefs_ and through
 * the screens that use them: the main search box, DepartureTimeView's text, the night theme, and
 * the licences and about screens. dayMode resets the default night mode after each test, because
 * that setting is process-wide and would otherwise leak into later tests.
 */
package com.zalvano.bartebuss

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceGroup
import app.map.SettingsFragment
import com.zalvano.bartebuss.activity.AboutActivity
import com.zalvano.bartebuss.activity.MainActivity
import com.zalvano.bartebuss.activity.SettingsActivity
import com.zalvano.bartebuss.model.DepartureForecast
import com.zalvano.bartebuss.prefs.SettingsPrefs_
import com.zalvano.bartebuss.view.DepartureTimeView
import de.psdev.licensesdialog.LicensesDialogFragment
import org.junit.After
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
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val context = TestSupport.context()
    /**
     * Reads the stored values the settings screen writes, through the generated prefs class.
     */
    private val prefs = SettingsPrefs_(context)

    @Before
    fun backend() = TestSupport.useBackend()

    @After
    fun dayMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    private fun openSettings(): SettingsActivity {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        TestSupport.settle()
        return activity
    }

    /** The list row of the preference with this key string, laid out on screen. */
    private fun row(activity: SettingsActivity, keyId: Int): View {
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.content) as SettingsFragment
        val list = fragment.listView
        // The adapter maps a preference key to its position; scrolling there and settling binds
        // the row's view holder, and the !! fails if the row was never laid out.
        val position = (list.adapter as PreferenceGroup.PreferencePositionCallback).getPreferenceAdapterPosition(context.getString(keyId))
        list.scrollToPosition(position)
        TestSupport.settle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Drags the slider from its start to the given progress, the way a finger does. */
    private fun drag(seekBar: SeekBar, progress: Int) {
        // Progress maps linearly onto the track between the paddings: with 540 px of track and a
        // max of 40, progress 5 lands 540 × 5 / 40 = 67.5 px past the left padding.
        val available = seekBar.width - seekBar.paddingLeft - seekBar.paddingRight
        val x = seekBar.paddingLeft + available * progress / seekBar.max.toFloat()
        val time = SystemClock.uptimeMillis()
        // A down at the track start, a move to the target and an up there, all with the same
        // timestamps, go through SeekBar's own touch handling, so the change reaches the
        // preference the way a real drag does.
        listOf(MotionEvent.ACTION_DOWN to seekBar.paddingLeft.toFloat(), MotionEvent.ACTION_MOVE to x, MotionEvent.ACTION_UP to x).forEach { (action, at) ->
            seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at, seekBar.height / 2f, 0))
        }
    }

    /** How a realtime departure this many minutes ahead is written; its clock time as well. */
    private fun departureText(activity: SettingsActivity, minutesAhead: Int): Pair<String, String> {
        // The extra 30 s keeps the departure inside the requested minute while a few milliseconds
        // pass before binding; the clock text comes from the same instant.
        val time = Date(System.currentTimeMillis() + minutesAhead * 60000L + 30000)
        val view = DepartureTimeView(activity)
        // Registered and scheduled times are equal and realtime is set, so the text depends only
        // on how far ahead the time lies.
        view.bindForecast(DepartureForecast(registeredDepartureTime = time, scheduledDepartureTime = time, isRealtime = true))
        return view.findViewById<TextView>(R.id.departure_time_relative).text.toString() to SimpleDateFormat("HH:mm", Locale.getDefault()).format(time)
    }

    @Test
    fun switchesChangeWhatTheAppReadsAndTheSearchBoxFollows() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        TestSupport.settle()
        val searchBox = main.get().findViewById<View>(R.id.search_box)
        assertEquals(View.VISIBLE, searchBox.visibility)

        main.pause().stop()
        val settings = openSettings()
        // Each click toggles a switch preference; both values are then read straight from storage.
        row(settings, R.string.display_search_box_key).performClick()
        row(settings, R.string.only_favorites_in_widgets_key).performClick()
        assertFalse(prefs.displaySearchBox().get())
        assertTrue(prefs.onlyFavoriteLinesInWidgets().get())

        // After a restart and resume, the main screen has picked up the changed preference and
        // hides the search box.
        main.restart().resume()
        TestSupport.settle()
        assertEquals(View.GONE, searchBox.visibility)
    }

    @Test
    fun relativeTimeLimitChangesHowDeparturesAreWritten() {
        // A weekday goes in front past midnight, so only the ends are compared.
        val settings = openSettings()
        // Default limit 15: 20 minutes ahead is written as clock time, 15 as minutes.
        departureText(settings, 20).let { (text, clock) -> assertTrue(text, text.endsWith(clock)) }
        // At the limit itself the time stays relative, so 15 minutes ahead with a limit of 15
        // reads "15 min".
        departureText(settings, 15).let { (text, _) -> assertTrue(text, text.endsWith("15 min")) }

        val row = row(settings, R.string.relative_time_limit_pref_key)
        // Dragging to progress 5 stores a limit of 25, so the stored value is not the raw
        // progress; the row's summary then shows the new limit.
        drag(row.findViewById(R.id.seek_bar), 5)
        assertEquals(25, prefs.relativeTimeLimit().get())
        assertEquals(context.getString(R.string.relative_time_limit_message, 25), row.findViewById<TextView>(android.R.id.summary).text.toString())
        // With a limit of 25, 20 minutes ahead becomes relative, while 26 falls back to the clock
        // time.
        departureText(settings, 20).let { (text, _) -> assertTrue(text, text.endsWith("20 min")) }
        departureText(settings, 26).let { (text, clock) -> assertTrue(text, text.endsWith(clock)) }
    }

    @Test
    fun nightSwitchRestartsIntoNightTheme() {
        val settings = openSettings()
        row(settings, R.string.night_mode_key).performClick()
        assertTrue(prefs.isNightModeEnabled().get())
        // Moving the looper 300 ms ahead lets the restart that follows the switch run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        // Reads the started-activity queue until it returns null, collecting every start;
        // reversed, the list reads main screen first and settings second, as asserted.
        val started = generateSequence { shadowOf(settings).nextStartedActivity }.toList().reversed()
        assertEquals(listOf(MainActivity::class.java.name, SettingsActivity::class.java.name), started.map { it.component!!.className })
        // The main screen's intent clears the task, so the restart replaces the back stack instead
        // of adding to it.
        assertTrue(started[0].flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        for ((intent, type) in started.zip(listOf(MainActivity::class.java, SettingsActivity::class.java))) {
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // Each restarted screen must come up in night mode, where the primary text colour
            // resolves to white.
            assertEquals(Configuration.UI_MODE_NIGHT_YES, activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
            assertEquals(Color.WHITE, ContextCompat.getColor(activity, R.color.text_color_primary))
        }
    }

    @Test
    fun licencesDialogAndAboutWithItsLink() {
        val settings = openSettings()
        row(settings, R.string.licences_key).performClick()
        TestSupport.settle()
        // single fails unless exactly one licences dialog fragment was added.
        val licences = settings.supportFragmentManager.fragments.filterIsInstance<LicensesDialogFragment>().single()
        assertTrue(licences.dialog!!.isShowing)
        licences.dismiss()
        TestSupport.settle()

        row(settings, R.string.about_key).performClick()
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, intent.component!!.className)
        val about = Robolectric.buildActivity(AboutActivity::class.java, intent).setup().get()
        // The link on the about screen must start a VIEW intent whose address scheme begins with
        // http.
        about.findViewById<View>(R.id.license_link).performClick()
        val view = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertNotNull(view.data)
        assertTrue(view.data!!.scheme!!.startsWith("http"))
    }
}
