/*
 * Fills a list of single-departure rows from a stop forecast. updateForecast clears the held items
 * and, when the only-favourites setting is on, asks the forecast for departures of favourite
 * lines. addUpcomingDepartures then keeps departures whose wrapper is not passed, in the
 * forecast's order, up to thirty.
 */
package app.transit.list

import android.content.Context
import android.view.ViewGroup
import com.zalvano.bartebuss.model.BusStopForecast
import com.zalvano.bartebuss.model.DepartureForecast
import com.zalvano.bartebuss.model.DepartureWrapper
import com.zalvano.bartebuss.prefs.FavoriteLinesStorage_
import com.zalvano.bartebuss.prefs.SettingsPrefs_
import com.zalvano.bartebuss.view.DepartureListItemView

class DepartureListAdapter(
    private val context: Context
) : ItemListAdapter<DepartureForecast, DepartureListItemView>() {
    private val favoriteLines = FavoriteLinesStorage_.getInstance_(context)
    private val settingsPrefs = SettingsPrefs_(context)

    private fun addUpcomingDepartures(departures: List<DepartureForecast>) {
        var count = 0
        for (departure in departures) {
            // Only upcoming departures raise count, so passed ones don't use up the limit; with 5
            // passed followed by 40 upcoming, the first 30 upcoming become rows.
            if (count >= 30) break
            val wrapper = DepartureWrapper(departure)
            if (!wrapper.isPassed) {
                addItem(departure)
                count++
            }
        }
    }

    fun updateForecast(forecast: BusStopForecast?) {
        clearItems()
        // A null forecast leaves the list empty rather than keeping the earlier rows.
        if (forecast == null) return
        // The setting is read on every update, so a change takes effect at the next
        // updateForecast; null is passed as the filter when the setting is off.
        val useFavorites = settingsPrefs.onlyFavoriteLines().get()
        val departures = forecast.getDepartureForecasts(
            if (useFavorites) favoriteLines.getItems() else null
        )
        addUpcomingDepartures(departures)
    }

    override fun createItemView(
        parent: ViewGroup,
        viewType: Int
    ): DepartureListItemView = DepartureListItemView(context)

    companion object
}
