/*
 * Models a stop point read from JSON by Gson, exposing its nullable fields through getters that
 * substitute defaults or throw. Position comes from x and y, distances are delegated to GeoUtils,
 * and a direction label is derived from a digit inside an imported id. Identity rests only on
 * quayId, compared without regard to case.
 */
package com.zalvano.bartebuss.model

import android.content.Context
import android.net.Uri
import app.geo.GeoUtils
import exceptions.BearingNotFoundException
import exceptions.DistanceException
import exceptions.InvalidQuayUriException
import com.google.android.gms.maps.model.LatLng
import com.zalvano.bartebuss.R
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Represents a departure point for one or more lines
 */
data class Quay constructor(
        @SerializedName("id") var quayId: String = "",
        @SerializedName("stopPlaceType") private var type: StopPlaceType? = null,
        @SerializedName("name") private var name: String? = null,
        @SerializedName("place") var placeName: String? = null,
        @SerializedName("x") private var x: Double? = null,
        @SerializedName("y") private var y: Double? = null,
        @SerializedName("compassBearing") private var compassBearing: Double? = null,
        @SerializedName("importedIds") private val importedIds: ArrayList<String>? = null
) : Serializable {

    companion object {
        const val EXTRA_QUAY = "com.example.bartebuss.extra.QUAY"

        @Throws(InvalidQuayUriException::class)
        fun quayIdFromUri(uri: Uri?): String {
            if (uri != null) {
                val segments = uri.pathSegments
                if (segments.size > 0) {
                    return segments[0]
                }
            }
            throw InvalidQuayUriException()
        }
    }


    // The fifth digit of the numeric part of a Trondheim imported id tells the direction
    private val directionDigitForTrondheim: String
        get() {
            // The return inside forEach leaves the getter, so the first matching id wins; null
            // importedIds or no match gives "". For "ATB:Quay:16011234" the third segment
            // "16011234" gives "1"; that segment must have at least five characters.
            importedIds
                    ?.forEach({ id ->
                        if (id.contains("ATB:Quay:1601")) {
                            return id.split(Regex(":")).toTypedArray()[2].substring(4, 5)
                        }
                    })

            return ""
        }

    @Throws(BearingNotFoundException::class)
    fun getCompassBearing(): Double {
        return compassBearing ?: throw BearingNotFoundException("Bearing could not be found")
    }

    fun getType(): StopPlaceType {
        return type ?: StopPlaceType.OTHER
    }

    fun getName(): String {
        // With no name, quayId "X1" shows as "(X1)".
        return name ?: "($quayId)"
    }


    fun getPosition(): LatLng? {
        val x = this.x ?: return null
        val y = this.y ?: return null

        // y is passed as latitude and x as longitude; if either is missing there is no position.
        return LatLng(y, x)
    }


    fun getDirectionString(context: Context): String {
        val digit = directionDigitForTrondheim
        // Any value other than "1" or "0", including the empty string, gives no label.
        return when (digit) {
            "1" -> "· " + context.getString(R.string.to_city_center)
            "0" -> "· " + context.getString(R.string.from_city_center)
            else -> ""
        }
    }

    @Throws(DistanceException::class)
    fun getDistance(location: LatLng?): Double {
        return GeoUtils.distanceBetween(getPosition(), location)
    }

    @Throws(DistanceException::class)
    fun getDistanceString(location: LatLng?, context: Context): String {
        return GeoUtils.describeDistance(getPosition(), location, context)
    }

    override fun equals(other: Any?): Boolean {

        return if (other !is Quay) {
            false
        } else {
            // Case-insensitive, and hashCode lowercases quayId to match, so "AB" and "ab" are
            // equal with equal hashes.
            other.quayId.equals(quayId, ignoreCase = true)
        }
    }

    override fun hashCode(): Int {
        return quayId.lowercase().hashCode()
    }

    override fun toString(): String {
        // Uses the raw name rather than getName, so a missing name prints as null.
        return "$name $placeName $quayId"
    }
}
