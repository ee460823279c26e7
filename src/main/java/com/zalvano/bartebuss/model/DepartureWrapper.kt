/*
 * Wraps a DepartureForecast for display. It orders and counts down by the registered time, falling
 * back to the schedule, and shows that time either as minutes left or as a clock time, depending
 * on a settings limit. Equality and hashing use only the scheduled time and trip id, while
 * ordering uses the primary time, so wrappers that compare as 0 need not be equal.
 */
package com.zalvano.bartebuss.model

import android.content.Context
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.prefs.SettingsPrefs_
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Objects

class DepartureWrapper(val forecast: DepartureForecast) : Comparable<DepartureWrapper>,
    Serializable {

    private var departureFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    private var shortDay = SimpleDateFormat("EEE", Locale.getDefault())


    override fun compareTo(other: DepartureWrapper): Int {

        val timeBefore = this.primaryDepartureTime
        val timeAfter = other.primaryDepartureTime

        return timeBefore.compareTo(timeAfter)

    }

    private val currentMidnight: Date
        get() {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 59)
            calendar.set(Calendar.SECOND, 59)
            calendar.set(Calendar.MILLISECOND, 999)
            return calendar.time
        }

    override fun equals(other: Any?): Boolean {
        if (other !is DepartureWrapper) {
            return false
        }

        return (forecast.scheduledDepartureTime
                == other?.forecast?.scheduledDepartureTime
                && ((forecast.tripId == null && other.forecast.tripId == null) || forecast.tripId == other.forecast.tripId)
                )
    }


    fun getDepartureTimeString(context: Context, fullDate: Boolean): String {

        // The displayed time follows isRealtime, but minutesToDeparture uses primaryDepartureTime,
        // which prefers the registered time whenever it is set, even if isRealtime is false.
        val departureTime = if (forecast.isRealtime)
            forecast.registeredDepartureTime
        else
            forecast.scheduledDepartureTime

        if (departureTime == null) {
            return "?"
        }

        var departure: String
        val minutesToDeparture = minutesToDeparture

        // Past departures, full-date requests and departures beyond the settings limit show the
        // clock time. For example, with a limit of 15, a departure 20 minutes away shows HH:mm,
        // while one 5 minutes away shows 5 followed by the minutes_short text.
        if (minutesToDeparture < 0 || fullDate || isAboveRelativeTimeLimit(context)) {
            departure = departureFormat.format(departureTime)
        } else {
            departure = if (minutesToDeparture > 0) {
                minutesToDeparture.toString() + " " + context.getString(R.string.minutes_short)
            } else if (minutesToDeparture == 0) {
                context.getString(R.string.now)
            } else {
                ""
            }
        }

        // Mark times that are not realtime as approximate
        if (!forecast.isRealtime) {
            departure = context.getString(R.string.ca) + " " + departure
        }

        // Checked after the approximate prefix is added, so the weekday ends up first: weekday,
        // then the ca text, then the time.
        if (departureTime.after(currentMidnight)) {
            departure = shortDay.format(departureTime) + " " + departure
        }

        return departure
    }

    val minutesToDeparture: Int
        get() {
            val now = Calendar.getInstance().time
            // Long division truncates toward zero, so 59 seconds in the past still gives 0 (shown
            // as now). Only a full minute past gives -1, which makes isPassed true.
            return ((primaryDepartureTime.time - now.time) / 60000).toInt()
        }

    /**
     * returns the best estimation of the departure time in the future or departure schedule
     *
     * @return departure date if set, else date(0)
     */
    val primaryDepartureTime: Date
        get() {
            var timeResult: Date?
            timeResult = forecast.registeredDepartureTime

            if (timeResult != null) {
                return timeResult
            }
            timeResult = forecast.scheduledDepartureTime

            return timeResult ?: Date(0)
        }

    val scheduleTimeString: String
        get() {
            val departureTime = forecast.scheduledDepartureTime

            return departureTime?.let { departureFormat.format(it) } ?: "?"

        }

    override fun hashCode(): Int {
        return Objects.hash(forecast.scheduledDepartureTime, forecast.tripId)
    }

    fun isAboveRelativeTimeLimit(context: Context): Boolean {
        // Reads the limit, in minutes, from settings prefs on each call, so a change applies
        // immediately.
        return minutesToDeparture > SettingsPrefs_(context).relativeTimeLimit().get()
    }

    val isPassed: Boolean
        get() = minutesToDeparture < 0

    override fun toString(): String {
        val realtimeDate = forecast.registeredDepartureTime ?: Date(0)
        // The realtime clock text shows 00:00 epoch-based time when isRealtime is set without a
        // registered time.
        val timeString = if (forecast.isRealtime) {
            "rt: " + departureFormat.format(realtimeDate)

        } else "no realtime set"

        return "DepartureWrapper: ${forecast.tripId}$timeString schedule: ${
            if (forecast.scheduledDepartureTime != null)
                departureFormat.format(forecast.scheduledDepartureTime)
            else "no schedule time set"
        }"
    }


}
