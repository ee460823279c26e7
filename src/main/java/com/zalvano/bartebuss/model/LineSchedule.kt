/*
 * Holds one line's identity (number, name, origin, destination) together with a growing list of
 * departures wrapped from forecasts. Callers fill it through addDepartures and read it back
 * through departureWrappers. Equality, hashing and the text form depend only on the four
 * constructor fields.
 */
package com.zalvano.bartebuss.model

import java.io.Serializable

/**
 * Represents a collection of stop times for one line
 */
data class LineSchedule(
        var lineNumber: String = "",
        var lineName: String? = "",
        var originName: String? = "",
        var destinationName: String? = ""
) : Serializable {

    /**
     * Kept outside the constructor, so copy() starts with an empty list and equals ignores it.
     */
    private var departures = ArrayList<DepartureWrapper>()

    /**
     * Returns the backing list itself as a read-only view, so later addDepartures calls show up in
     * it.
     */
    val departureWrappers: List<DepartureWrapper>
        get() = departures

    fun addDepartures(forecasts: Collection<DepartureForecast>) {
        forecasts.forEach({ forecast -> departures.add(DepartureWrapper(forecast)) })
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LineSchedule) return false

        // Two schedules with the same line and endpoints are equal even when their departures
        // differ.
        if (lineNumber != other.lineNumber) return false
        if (lineName != other.lineName) return false
        if (originName != other.originName) return false
        if (destinationName != other.destinationName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = lineNumber.hashCode()
        result = 31 * result + (lineName?.hashCode() ?: 0)
        result = 31 * result + (originName?.hashCode() ?: 0)
        result = 31 * result + (destinationName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "$lineNumber $lineName ($originName - $destinationName) "
    }


}
