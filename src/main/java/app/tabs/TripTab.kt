package app.tabs

import app.map.TitleProvider
import com.zalvano.bartebuss.model.TripPoint

/**
 * A page of the trip screen, told when the user picks one of the trip's stops.
 */
interface TripTab : TitleProvider {
    fun onTripPointSelected(tripPoint: TripPoint)
}
