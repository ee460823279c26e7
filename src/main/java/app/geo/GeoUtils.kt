package app.geo

import android.content.Context
import exceptions.DistanceException
import com.google.android.gms.maps.model.LatLng
import com.zalvano.bartebuss.R
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

object GeoUtils {

    fun describeBearingTitle(context: Context, bearing: Double): String =
        CompassSector.fromBearing(bearing).getTitle(context)

    fun describeBearing(context: Context, bearing: Double): String =
        CompassSector.fromBearing(bearing).getLetter(context)

    @Throws(DistanceException::class)
    fun describeDistance(point1: LatLng?, point2: LatLng?, context: Context): String =
        formatDistance(context, distanceBetween(point1, point2))

    /**
     * Calculates the shortest distance (on Earth), given two (lat, lon) coordinates.
     *
     * @param point1 A geographic (lat, lon) coordinate.
     * @param point2 A geographic (lat, lon) coordinate.
     * @return the shortest distance (on Earth), given two (lat, lon) coordinates in meters.
     */
    @Throws(DistanceException::class)
    fun distanceBetween(point1: LatLng?, point2: LatLng?): Double {
        // Null positions throw DistanceException here rather than failing later with a
        // NullPointerException.
        point1 ?: throw DistanceException("From position is null")
        point2 ?: throw DistanceException("To position is null")

        val earthRadius = 6371000.0 // meters
        val distanceLat = Math.toRadians(point2.latitude - point1.latitude)
        val distanceLon = Math.toRadians(point2.longitude - point1.longitude)

        // Haversine formula on a spherical Earth: a is the squared half-chord and c the central
        // angle in radians. For example, 0.01° of latitude gives about 1112 meters.
        val a = sin(distanceLat / 2) * sin(distanceLat / 2) + (
                cos(Math.toRadians(point1.latitude)) * cos(Math.toRadians(point2.latitude)) *
                        sin(distanceLon / 2) * sin(distanceLon / 2)
                )
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return earthRadius * c // Distance in meters
    }

    private fun formatDistance(context: Context, meters: Double): String {
        val sentence = StringBuilder()
        // Distances over 1000 m are shown in kilometers with one decimal: 1234 m becomes 12
        // hundreds, which is 1.2 km. Exactly 1000 m stays "1000 meters".
        if (meters > 1000.0) {
            sentence.append((meters / 100).roundToInt() / 10.0).append(' ')
                .append(context.getString(R.string.kilometers))
        } else {
            sentence.append(meters.roundToInt()).append(' ')
                .append(context.getString(R.string.meters))
        }

        return sentence.toString()
    }

    /**
     * Calculates the initial bearing, given two (lat, lon) coordinates.
     *
     * @param point1 A geographic position on earth.
     * @param point2 A geographic position on earth.
     * @return The initial bearing in degrees (0° - 359°).
     */
    @Throws(DistanceException::class)
    fun bearingBetween(point1: LatLng?, point2: LatLng?): Double {
        point1 ?: throw DistanceException("From position is null")
        point2 ?: throw DistanceException("To position is null")

        val latitudeA = Math.PI * point1.latitude / 180
        val longitudeA = Math.PI * point1.longitude / 180

        val latitudeB = Math.PI * point2.latitude / 180
        val longitudeB = Math.PI * point2.longitude / 180

        // Longitudes are subtracted in reverse, and the negation below flips the angle back,
        // giving the forward bearing. From (0, 0) to (0, 1) this yields 90°.
        val distanceLng = longitudeA - longitudeB

        val y = sin(distanceLng) * cos(latitudeB)
        val x = cos(latitudeA) * sin(latitudeB) - sin(latitudeA) * cos(latitudeB) * cos(distanceLng)
        val angle = -atan2(y, x)
        // Shifts negative angles into 0 to 2π, so the result lies in 0 up to, but not including,
        // 360 degrees.
        val theta = if (angle < 0.0) angle + 2 * Math.PI else angle

        return Math.toDegrees(theta)
    }

}
