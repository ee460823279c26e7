/*
 * Turns a stop forecast into table rows, one LineSchedule for each group of departures.
 * updateForecast clears the items and, when the only-favourites setting is on, filters by
 * favourite lines. buildLineSchedules groups departures by groupMapKey and sorts each group with
 * compareTo. It labels the schedule from the group's first departure after sorting and gives it
 * the whole sorted list. The schedules are ordered with QuayComparator before they are added.
 */
package app.transit.list

import android.content.Context
import android.view.ViewGroup
import app.widget.QuayComparator
import collection.GroupingMap
import com.zalvano.bartebuss.model.BusStopForecast
import com.zalvano.bartebuss.model.DepartureForecast
import com.zalvano.bartebuss.model.LineSchedule
import com.zalvano.bartebuss.prefs.FavoriteLinesStorage_
import com.zalvano.bartebuss.prefs.SettingsPrefs_
import com.zalvano.bartebuss.view.DepartureTableLineView

class DepartureTableAdapter(
    private val context: Context
) : ItemListAdapter<LineSchedule, DepartureTableLineView>() {
    private val favoriteLines = FavoriteLinesStorage_.getInstance_(context)
    private val settingsPrefs = SettingsPrefs_(context)

    private fun buildLineSchedules(departures: List<DepartureForecast>): List<LineSchedule> {
        // Departures grouped by their group map key, one schedule per group.
        val scheduleMap = GroupingMap<DepartureForecast>()
        for (departure in departures) {
            scheduleMap.add(departure.groupMapKey, departure)
        }
        val schedules = ArrayList<LineSchedule>()
        for (key in scheduleMap.keySet()) {
            // Keys that yield no list are skipped instead of producing an empty schedule.
            val departureList = scheduleMap.get(key) ?: continue
            // The sort is in place and happens before index 0 is read, so the label comes from the
            // first departure in compareTo order and addDepartures receives the list already
            // sorted.
            departureList.sortWith { a, b -> a.compareTo(b) }
            val first = departureList[0]
            // A null line becomes an empty string; destination display, origin and destination
            // names pass through as they are.
            schedules.add(
                LineSchedule(
                    first.line ?: "",
                    first.destinationDisplay,
                    first.originName,
                    first.destinationName
                ).also { it.addDepartures(departureList) }
            )
        }
        // sortedWith is stable and returns a new list, so schedules that QuayComparator ranks
        // equal keep the order keySet gave them.
        return schedules.sortedWith(QuayComparator())
    }

    fun updateForecast(forecast: BusStopForecast?) {
        clearItems()
        // A null forecast leaves the table empty.
        if (forecast == null) return
        val useFavorites = settingsPrefs.onlyFavoriteLines().get()
        val departures = forecast.getDepartureForecasts(
            if (useFavorites) favoriteLines.getItems() else null
        )
        addItems(buildLineSchedules(departures))
    }

    override fun createItemView(
        parent: ViewGroup,
        viewType: Int
    ): DepartureTableLineView = DepartureTableLineView(context)
}
