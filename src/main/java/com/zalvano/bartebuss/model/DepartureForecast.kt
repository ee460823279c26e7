/*
 * One trip's departure from a stop, mapped by Gson and ordered by its best known time. That is the
 * registered time when present and the scheduled time otherwise, with the trip id deciding ties.
 */
package com.zalvano.bartebuss.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date
import kotlin.math.sign

data class DepartureForecast(
    @SerializedName("line")
    var line: String? = null,


    @SerializedName("destinationDisplay")
    var destinationDisplay: String? = null,


    @SerializedName("originName")
    var originName: String? = null,


    @SerializedName("destinationName")
    var destinationName: String? = null,


    @SerializedName("registeredDepartureTime")
    var registeredDepartureTime: Date? = null,


    // scheduled timetable
    @SerializedName("scheduledDepartureTime")
    var scheduledDepartureTime: Date? = null,


    @SerializedName("isRealtime")
    var isRealtime: Boolean = false,


    @SerializedName("tripId")
    var tripId: String? = null,


    @SerializedName("groupMapKey")
    var groupMapKey: String? = null
) : Serializable, Comparable<DepartureForecast> {

    val lineNumber: String
        get() {
            val line = this.line
            // Only the empty string falls back to "?", so a line made only of spaces trims to an
            // empty string.
            return if (line != null && "" != line) {
                line.trim()
            } else "?"
        }

    override fun compareTo(other: DepartureForecast): Int {
        var timeBefore = this.registeredDepartureTime
        if (timeBefore == null) {
            timeBefore = scheduledDepartureTime
        }
        var timeAfter = other.registeredDepartureTime
        if (timeAfter == null) {
            timeAfter = other.scheduledDepartureTime
        }

        // A missing time counts as 0, so such departures sort first. sign reduces the Long
        // difference to -1, 0 or 1, so it fits the Int result without truncation.
        val timeDiff = ((if (timeBefore != null) timeBefore.getTime() else 0L) -
                (if (timeAfter != null) timeAfter.getTime() else 0L)).sign

        return if (timeDiff == 0) {
            // When the times are equal, both tripIds must be non-null, because the !! operator
            // throws on null.
            tripId!!.compareTo(other.tripId!!)
        } else {
            timeDiff
        }

    }

    override fun toString(): String {
        return "${super.toString()}$tripId - $scheduledDepartureTime"
    }
}
