/*
 * Maps a bearing in degrees to one of eight 45° compass sectors, whose short and full names come
 * from string resources, and picks a rotated arrow drawable for an integer angle.
 */
package app.geo

import android.content.Context
import androidx.annotation.StringRes
import com.zalvano.bartebuss.R

/**
 * Each sector covers the half-open range (startDegrees, endDegrees]; NORTH is the only one whose
 * start exceeds its end.
 */
enum class CompassSector(
    private val startDegrees: Double, private val endDegrees: Double,
    @StringRes private val letterResId: Int, @StringRes private val titleResId: Int,
) {

    NORTH(337.5, 22.5, R.string.bearing_n, R.string.bearing_north),
    NORTH_EAST(22.5, 67.5, R.string.bearing_ne, R.string.bearing_north_east),
    EAST(67.5, 112.5, R.string.bearing_e, R.string.bearing_east),
    SOUTH_EAST(112.5, 157.5, R.string.bearing_se, R.string.bearing_south_east),
    SOUTH(157.5, 202.5, R.string.bearing_s, R.string.bearing_south),
    SOUTH_WEST(202.5, 247.5, R.string.bearing_sw, R.string.bearing_south_west),
    WEST(247.5, 292.5, R.string.bearing_w, R.string.bearing_west),
    NORTH_WEST(292.5, 337.5, R.string.bearing_nw, R.string.bearing_north_west);

    fun getLetter(context: Context): String = context.resources.getString(letterResId)

    fun getTitle(context: Context): String = context.resources.getString(titleResId)

    companion object {

        /**
         * Finds the sector that contains the given bearing in degrees.
         */
        fun fromBearing(bearing: Double): CompassSector {
            for (sector in values()) {
                // Boundaries belong to the lower sector: 67.5 gives NORTH_EAST and 67.6 gives
                // EAST, while 22.5, negative bearings and bearings above 360 fall through to
                // NORTH.
                val afterStart = sector.startDegrees < bearing
                val untilEnd = bearing <= sector.endDegrees
                if (afterStart && untilEnd) {
                    return sector
                }
            }
            return NORTH // NORTH wraps around 0°, so its range never matches the check above
        }

        fun getArrowDrawableId(context: Context, initialAngle: Int): Int {
            // Angles of 359 or more become 0, so 358 maps to arrow 357 but 359 maps to arrow 0.
            val from = if (initialAngle < 359) initialAngle else 0
            val rotationAngle = roundTo(from.toDouble(), 3)
            return context.resources.getIdentifier(
                "arrow_rotation_${rotationAngle}", "drawable", context.packageName
            )
        }

        private fun roundTo(value: Double, step: Int): Int {
            // step / 2 is integer division, so step 3 adds 1 before flooring to a multiple of 3:
            // 43 gives 42 and 44 gives 45.
            val offset = value + (step / 2)
            return (offset - offset % step).toInt()
        }
    }

}
