/*
 * Robolectric tests for the departure alarm. The schedule menu opens the alarm dialog, the
 * dialog's choice starts ScheduleAlarmService_, and the tests then run each poll by hand. A poll
 * moves the main looper to the next scheduled AlarmManager alarm and hands that alarm's saved
 * intent back to onHandleIntent. The tests check the notification's channel, text and actions, the
 * exact re-scheduling 20 seconds later, the single ring when the chosen minute is crossed,
 * cancelling, and how the loop ends after a departure keeps being missed.
 */
package com.zalvano.bartebuss

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.os.SystemClock
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.zalvano.bartebuss.activity.ScheduleActivity_
import com.zalvano.bartebuss.api.BartebussAPI
import com.zalvano.bartebuss.model.DepartureForecast
import com.zalvano.bartebuss.model.DepartureWrapper
import com.zalvano.bartebuss.model.Quay
import com.zalvano.bartebuss.prefs.AlarmServicePrefs_
import com.zalvano.bartebuss.prefs.AppPrefs_
import com.zalvano.bartebuss.service.ScheduleAlarmService
import com.zalvano.bartebuss.service.ScheduleAlarmService_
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
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlarmManager
import java.time.Duration
import java.util.Date

/** Job 9: the alarm dialog starts ScheduleAlarmService_, which polls the stand-in's forecast. */
@RunWith(RobolectricTestRunner::class)
class AlarmTest {
    private val context = TestSupport.context()
    private val marketSquare = Quay(quayId = "16010021", name = "Market Square", placeName = "Midtown")
    /**
     * These are getters rather than stored values, so each use takes a fresh shadow of the current
     * system service.
     */
    private val alarms get() = shadowOf(context.getSystemService(AlarmManager::class.java))
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java))

    @Before
    fun setUp() {
        TestSupport.useBackend()
        // The user has allowed exact alarms.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    /**
     * The same forecast call BackendTest checks; here the departures are read with a null line
     * filter.
     */
    private fun departures(quay: Quay): List<DepartureForecast> =
        BartebussAPI(context).go { it.getForecast(quay.quayId) }.getDepartureForecasts(null)

    /**
     * Builds the service directly and hands it the start-loop intent, skipping the dialog. The
     * alarm this schedules is the one the first poll consumes.
     */
    private fun startService(quay: Quay, departure: DepartureForecast): ScheduleAlarmService_ {
        val service = Robolectric.buildService(ScheduleAlarmService_::class.java).create().get()
        service.onHandleIntent(ScheduleAlarmService_.intentBuilder(context).startLoopAction(quay, DepartureWrapper(departure)).get())
        return service
    }

    /** Moves the clock to the next alarm and hands its intent to the service; returns the one notification. */
    private fun poll(service: ScheduleAlarmService_): Notification {
        // nextScheduledAlarm takes the alarm off the shadow's list. After a poll, scheduledAlarms
        // therefore holds only the alarms that poll scheduled.
        val alarm = alarms.nextScheduledAlarm!!
        // Idling for the gap between the trigger time and now moves the elapsed clock exactly onto
        // the trigger. For example, a trigger 20 000 ms ahead idles for 20 000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(alarm.triggerAtTime - SystemClock.elapsedRealtime()))
        // savedIntent is the service intent wrapped by the alarm's PendingIntent. Handing it to
        // onHandleIntent runs the poll on this thread.
        service.onHandleIntent(shadowOf(alarm.operation).savedIntent)
        // single() fails on zero notifications or on more than one, so every poll also checks that
        // the notification is replaced rather than added.
        return notifications.allNotifications.single()
    }

    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    @Test
    fun dialogStartsLoopThatNotifiesAndPollsEvery20Seconds() {
        // At least 40 minutes away, so the 5-minute choice below is not crossed and the first poll
        // notifies on the ongoing channel.
        val departure = departures(marketSquare).first { DepartureWrapper(it).minutesToDeparture >= 40 }
        val intent = ScheduleActivity_.createIntentBuilder(context).withQuay(marketSquare).get()
        val activity = Robolectric.buildActivity(ScheduleActivity_::class.java, intent).setup().get()
        TestSupport.settle()
        // Calls the activity's menu callback directly with the add-alarm item. The dialog fragment
        // it shows is then found by its tag.
        activity.onMenuItemSelected(RoboMenuItem(R.id.action_add_alarm), departure.line, departure)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (activity.supportFragmentManager.findFragmentByTag("AlarmDialogFragment") as DialogFragment).dialog as AlertDialog
        val list = dialog.listView
        // The row is found by the value "5", so the test does not depend on the array's order.
        // performItemClick fires the single-choice listener.
        val five = context.resources.getStringArray(R.array.alarm_timeout_minutes).indexOf("5")
        list.performItemClick(list.adapter.getView(five, null, list), five, list.adapter.getItemId(five))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertEquals(5, AppPrefs_(context).lastAlarmTimeout().get())
        assertEquals(1, AppPrefs_(context).alarmUsageCount().get())

        // Robolectric records the started service intent instead of running it, so the test builds
        // the service and hands over that intent itself.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(ScheduleAlarmService_::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(ScheduleAlarmService_::class.java).create().get()
        service.onHandleIntent(started)
        val first = alarms.peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, first.type)
        // The first alarm's trigger equals the current elapsed time, so it is due at once.
        assertEquals(SystemClock.elapsedRealtime(), first.triggerAtTime)

        val notification = poll(service)
        assertEquals(ScheduleAlarmService.CHANNEL_ALARM_ONGOING, notification.channelId)
        assertEquals(context.getString(R.string.line_x_to_y, departure.line, departure.destinationDisplay),
            notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertTrue(notification.text(), notification.text().startsWith("Departure at") &&
            notification.text().contains(DepartureWrapper(departure).scheduleTimeString))
        assertEquals(context.getString(R.string.cancel_alarm), notification.actions.single().title.toString())
        // After one poll exactly one follow-up alarm exists: 20 000 ms after now, with an exact
        // window.
        val next = alarms.scheduledAlarms.single()
        assertEquals(SystemClock.elapsedRealtime() + 20_000, next.triggerAtTime)
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, next.windowLengthMs)
        // The next poll replaces the notification instead of adding one.
        poll(service)
        assertEquals(1, alarms.scheduledAlarms.size)
    }

    @Test
    fun ringsOnceWhenCrossingTheChosenMinutes() {
        // Picks the soonest departure at least a minute away, across both quays named Market
        // Square. The test relies on it being under the 15 minutes set next.
        val (quay, departure) = listOf(marketSquare, Quay(quayId = "16011022", name = "Market Square"))
            .flatMap { q -> departures(q).map { q to it } }
            .filter { DepartureWrapper(it.second).minutesToDeparture >= 1 }
            .minByOrNull { DepartureWrapper(it.second).minutesToDeparture }!!
        AppPrefs_(context).edit().lastAlarmTimeout().put(15).apply()
        val service = startService(quay, departure)
        // The poll before found the departure 16 minutes away.
        AlarmServicePrefs_(context).edit().minutesToDeparture().put(16).apply()
        // The previous poll stored 16 minutes and this one finds less than 15, so the crossing
        // rings on CHANNEL_ALARM. The next poll is already below the threshold and goes back to
        // the ongoing channel.
        assertEquals(ScheduleAlarmService.CHANNEL_ALARM, poll(service).channelId)
        assertEquals(ScheduleAlarmService.CHANNEL_ALARM_ONGOING, poll(service).channelId)
        assertTrue(notifications.notificationChannels.any { it.id == ScheduleAlarmService.CHANNEL_ALARM })
    }

    @Test
    fun cancelActionClearsNotificationAndStopsLoop() {
        // The last departure in the list keeps the loop running while the cancel action is read
        // from its notification.
        val service = startService(marketSquare, departures(marketSquare).last())
        val cancel = poll(service).actions.single().actionIntent
        // Handling the intent behind the cancel action removes the notification and the scheduled
        // alarm, and clears the running flag.
        service.onHandleIntent(shadowOf(cancel).savedIntent)
        assertTrue(notifications.allNotifications.isEmpty())
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertFalse(AlarmServicePrefs_(context).isRunning().get())
    }

    @Test
    fun pollWithNoAlarmStartedSchedulesNothing() {
        val service = Robolectric.buildService(ScheduleAlarmService_::class.java).create().get()
        // A poll intent with no start-loop intent before it.
        service.onHandleIntent(ScheduleAlarmService_.intentBuilder(context).showAndScheduleNextAction().get())
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun goneDepartureShowsScheduledTimeThenStopsAfterRetries() {
        val real = departures(marketSquare).first { it.line == "3" }
        // Line 3 runs every 15 minutes, so none leaves 7 minutes after this one.
        val gone = real.copy(registeredDepartureTime = null, isRealtime = false,
            scheduledDepartureTime = Date(real.scheduledDepartureTime!!.time + 7 * 60_000))
        // The copy has no registered time and is not realtime, so the scheduled time, moved 7
        // minutes, is all it can match on.
        val service = startService(marketSquare, gone)
        val scheduled = context.getString(R.string.scheduled_departure_at, DepartureWrapper(gone).scheduleTimeString)
        // Three retries keep the loop going with the scheduled time; the fourth failure ends it.
        repeat(3) {
            val notification = poll(service)
            assertEquals(scheduled, notification.text())
            assertEquals(1, notification.actions.size)
        }
        val last = poll(service)
        assertEquals(context.getString(R.string.departure_not_found_or_bus_departed), last.text())
        // The last notification has no actions at all: null, not an empty array.
        assertNull(last.actions)
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}
