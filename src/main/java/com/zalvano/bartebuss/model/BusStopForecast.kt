/*
 * Bus stop mapped by Gson, holding its departures. The list stays private and is read only through
 * a line filter, and the coordinates become a map position only when both are non-zero.
 */
package com.zalvano.bartebuss.model

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

data class BusStopForecast(
    @SerializedName("busStopName")
    var busStopName: String = "?",

    @SerializedName("busStopID")
    var busStopID: String = "00000000",

    @SerializedName("longitude")
    var longitude: Double = 0.0,

    @SerializedName("latitude")
    var latitude: Double = 0.0,


    @SerializedName("departureForecasts")
    private var departureForecasts: List<DepartureForecast>? = mutableListOf()
) : Serializable {

    fun getDepartureForecasts(filter: List<String>?): List<DepartureForecast> {
        return (departureForecasts ?: ArrayList<DepartureForecast>()).filter {
            // A null filter keeps every departure, while an empty filter keeps none.
            filter == null || filter.contains(it.line)
        }
    }

    fun getPosition(): LatLng? {
        // 0.0 is the default for both fields, so either coordinate at zero counts as missing.
        if (latitude == 0.0 || longitude == 0.0) {
            return null;
        }
        return LatLng(latitude, longitude)
    }
}
