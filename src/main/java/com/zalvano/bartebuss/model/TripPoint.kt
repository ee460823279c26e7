/*
 * Holds one stop of a trip as read from JSON, with Gson's serialized names mapping the JSON keys
 * onto the properties. It gives callers a map position, guarded against missing coordinates, and a
 * display string for the stop's time.
 */
package com.zalvano.bartebuss.model

import android.content.Context
import exceptions.DistanceException
import com.google.android.gms.maps.model.LatLng
import com.zalvano.bartebuss.R
import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class TripPoint(
        @SerializedName("busstopID") var quayId: String = "00000000",
        @SerializedName("destination") var name: String = "?",
        @SerializedName("time") private val time: String = "",
        @SerializedName("latitude") private val latitude: Double = 0.0,
        @SerializedName("longitude") private val longitude: Double = 0.0,
        @SerializedName("expectedDepartureTime") var registeredDepartureTime: String = "",
        @SerializedName("aimedDepartureTime") var scheduledDepartureTime: String = "",
        @SerializedName("realtime") var isRealtime: Boolean = false
) : Serializable {

    @Throws(DistanceException::class)
    fun getPosition(): LatLng {
        // A coordinate of exactly 0.0 on either axis counts as absent, so callers get a
        // DistanceException instead of a LatLng at that axis.
        if (latitude == 0.0 || longitude == 0.0) throw DistanceException("Position for trip point not found")
        return LatLng(latitude, longitude)
    }

    /**
     * Joins the localized R.string.ca text and the raw time with one space, leaving the time text
     * unchanged.
     */
    fun getTimeString(context: Context): String
            = context.getString(R.string.ca) + " " + time

}
