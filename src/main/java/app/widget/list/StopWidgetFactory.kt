/*
 * Supplies the rows of one stop widget's departure list. onCreate builds the API client and reads
 * the stored widget state. Each onDataSetChanged refetches that quay's forecasts, optionally
 * limited to favorite lines, drops passed ones, caches them in departures and broadcasts
 * completion to the provider. getCount and getViewAt read only that cache.
 */
package app.widget.list

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.widget.state.WidgetState
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.api.BartebussAPI
import com.zalvano.bartebuss.model.DepartureForecast
import com.zalvano.bartebuss.model.DepartureWrapper
import com.zalvano.bartebuss.prefs.FavoriteLinesStorage_
import com.zalvano.bartebuss.prefs.SettingsPrefs_
import com.zalvano.bartebuss.prefs.WidgetStorage
import com.zalvano.bartebuss.widget.provider.StopWidgetProvider

class StopWidgetFactory(private val context: Context, intent: Intent) :
    RemoteViewsService.RemoteViewsFactory {

    /**
     * Falls back to INVALID_APPWIDGET_ID when the intent carries no id.
     */
    private val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
    private var api: BartebussAPI? = null
    private var departures: List<DepartureForecast> = emptyList()
    /**
     * Set only in onCreate, so later changes to the stored widget are not seen by this factory.
     */
    private var widgetState: WidgetState? = null

    override fun onCreate() {
        api = BartebussAPI(context)
        val widgetStorage = WidgetStorage.getInstance(context)
        widgetState = widgetStorage.getWidget(appWidgetId)
    }

    override fun onDataSetChanged() {
        // This is called whenever the widget is refreshed, so update the departures here.
        departures = emptyList()
        val state = widgetState
        if (state != null) {
            var favoriteLines: List<String>? = FavoriteLinesStorage_.getInstance_(context).getItems()
            // The stored favorites are passed on only when the only-favorites setting is on;
            // otherwise null is passed to getDepartureForecasts.
            val onlyDisplayFavorites = SettingsPrefs_(context).onlyFavoriteLinesInWidgets().get()
            if (!onlyDisplayFavorites) {
                favoriteLines = null
            }
            val upcoming = try {
                api?.go { it.getForecast(widgetState?.quayId ?: "") }
                    ?.getDepartureForecasts(favoriteLines)
                    ?.filter { !DepartureWrapper(it).isPassed }
            } catch (ex: Exception) {
                // Any exception from the fetch or the filtering is swallowed and treated like no
                // data, leaving departures empty.
                null
            }
            departures = upcoming.orEmpty()
        }

        // Tell the provider that the refresh has finished.
        val intent = Intent(context, StopWidgetProvider::class.java).apply {
            action = "com.zalvano.bartebuss.action.REFRESH_WIDGET_COMPLETE"
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        }
        // Sent after every refresh, even when the fetch failed, so the provider hears that this
        // widget's refresh ended.
        context.sendBroadcast(intent)
    }

    override fun onDestroy() {
        api = null
        departures = emptyList()
        widgetState = null
    }

    override fun hasStableIds(): Boolean { return true }

    /**
     * Ids are positions, so a position keeps its id across refreshes even if its departure
     * changes.
     */
    override fun getItemId(position: Int): Long { return position.toLong() }

    /**
     * Shows at most 30 rows; with 45 cached departures only the first 30 are rendered.
     */
    override fun getCount(): Int { return departures.size.coerceAtMost(30) }

    override fun getViewAt(position: Int): RemoteViews {
        val isDarkMode = widgetState?.darkMode ?: false
        val layoutId = if (isDarkMode) R.layout.widget_list_item_dark else R.layout.widget_list_item
        val item = RemoteViews(context.packageName, layoutId)

        val time = when {
            // Positions outside the cached list get a placeholder row with the no-departures text
            // and a blank time.
            departures.isNotEmpty() && position < departures.size -> {
                val forecast = departures[position]
                val departure = DepartureWrapper(forecast)
                item.setTextViewText(R.id.line_id, forecast.line)
                item.setTextViewText(R.id.line_name, forecast.destinationDisplay)
                // Whether the departure is above the relative-time limit picks which time format
                // getDepartureTimeString returns.
                departure.getDepartureTimeString(context, departure.isAboveRelativeTimeLimit(context))
            }
            else -> {
                item.setTextViewText(R.id.line_id, "")
                item.setTextViewText(R.id.line_name, context.getString(R.string.no_departures_found))
                ""
            }
        }

        item.setTextViewText(R.id.departure_time, time)

        return item
    }

    override fun getLoadingView(): RemoteViews? { return null }

    override fun getViewTypeCount(): Int { return 1 }
}
