/*
 * Describes one trip with its id, date, line, destination and the ordered stops Gson reads from
 * the "stops" key. tripList gives callers a non-null list of those stops, and equality covers
 * every field.
 */
package com.zalvano.bartebuss.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

data class Trip(
        @SerializedName("tripID") var tripId: String? = null,
        @SerializedName("date") var date: Date? = null,
        @SerializedName("line") var line: String? = null,
        @SerializedName("destination") var destination: String? = null,
        @SerializedName("stops") private var tripPoints: ArrayList<TripPoint>? = null
) : Serializable {

    /**
     * When tripPoints is null this builds a new empty list on each read, so adding to it changes
     * nothing stored.
     */
    val tripList: ArrayList<TripPoint>
        get() = tripPoints ?: ArrayList()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Trip) return false

        if (tripId != other.tripId) return false
        if (date != other.date) return false
        if (line != other.line) return false
        if (destination != other.destination) return false
        // The lists are compared element by element using TripPoint's own equals.
        if (tripPoints != other.tripPoints) return false

        return true
    }

    override fun hashCode(): Int {
        var result = tripId?.hashCode() ?: 0
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + (line?.hashCode() ?: 0)
        result = 31 * result + (destination?.hashCode() ?: 0)
        result = 31 * result + (tripPoints?.hashCode() ?: 0)
        return result
    }
}
