/*
 * Turns an ordered list of trip points into map PolylineOptions. The line width comes from a
 * dimension resource and the colour from the primary text colour.
 */
package app.widget

import android.content.Context
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.model.TripPoint
import exceptions.DistanceException

object TripPolylines {

    @JvmStatic
    fun createTripPolyline(context: Context, tripList: ArrayList<TripPoint>): PolylineOptions {
        val points = ArrayList<LatLng>()

        for (point in tripList) {
            try {
                // A point whose position throws DistanceException is left out. The line then joins
                // its neighbours directly, and the order is kept.
                points.add(point.getPosition())
            } catch (e: DistanceException) {
                // Skip points whose position cannot be resolved
            }
        }

        // An empty or fully skipped list still returns styled options, just with no points.
        return PolylineOptions()
            .addAll(points)
            .width(context.resources.getDimensionPixelSize(R.dimen.trip_list_line_width).toFloat())
            .color(ContextCompat.getColor(context, R.color.text_color_primary))
    }
}
