/*
 * Builds and pushes a stop widget's RemoteViews. buildRemoteViews reads the stored widget state,
 * picks the layout, fills the header, wires the clicks and binds the departure list to
 * StopWidgetService. updateWidget then applies the loading state and, when loading, tells the
 * manager the list data changed so the list's factory runs onDataSetChanged.
 */
package app.widget.update

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.activity.ScheduleActivity_
import com.zalvano.bartebuss.model.Quay
import com.zalvano.bartebuss.prefs.WidgetStorage
import com.zalvano.bartebuss.widget.provider.StopWidgetProvider
import com.zalvano.bartebuss.widget.service.StopWidgetService

object WidgetRenderer {

    private fun createServiceIntent(context: Context, appWidgetId: Int): Intent =
        Intent(context, StopWidgetService::class.java).apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Important! Leave this be! It makes sure that the intent extras are unique.
            // Otherwise, there will be trouble when multiple widgets are used.
            data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
        }

    private fun createRefreshIntent(context: Context, appWidgetId: Int): PendingIntent {
        // FLAG_IMMUTABLE exists only from API 31, where a mutability flag is required; older
        // versions get no extra flag.
        val immutableFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0
        val refreshIntent = Intent(context, StopWidgetProvider::class.java).apply {
            action = "com.zalvano.bartebuss.action.REFRESH_WIDGET"
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        }
        // Using the widget id as request code keeps one PendingIntent per widget, e.g. ids 7 and 9
        // get separate ones, and FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        return PendingIntent.getBroadcast(context, appWidgetId, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT or immutableFlag)
    }

    private fun buildRemoteViews(context: Context, appWidgetId: Int): RemoteViews {
        val widgetStorage = WidgetStorage.getInstance(context)
        // With no stored widget, quay is null, which leads to the light layout, the unknown-stop
        // text, an empty municipality and no click actions.
        val widget = widgetStorage.getWidget(appWidgetId)
        val quay = widget?.quay

        val layoutId = if (widget?.darkMode == true) R.layout.widget_layout_dark else R.layout.widget_layout
        val views = RemoteViews(context.packageName, layoutId)

        // Set the text in the UI
        views.setTextViewText(R.id.stop_name, quay?.getName() ?: context.getString(R.string.unknown_stop))
        views.setTextViewText(R.id.stop_municipality, if (quay == null) "" else quay.placeName + " " + quay.getDirectionString(context))

        // Set up PendingIntent for the header so we can open the app when the header is clicked
        val headerIntent = if (quay != null) createHeaderIntent(context, quay) else null
        views.setOnClickPendingIntent(R.id.widget_header, headerIntent)

        // Creates a PendingIntent to refresh the widget's content when the button is clicked.
        val refreshIntent = if (quay != null) createRefreshIntent(context, appWidgetId) else null
        // Like the header, refresh is wired only when a quay is known.
        views.setOnClickPendingIntent(R.id.widget_refresh, refreshIntent)

        // Link the list in the list layout to the service that is populating it.
        val serviceIntent = createServiceIntent(context, appWidgetId)
        views.setRemoteAdapter(R.id.departure_list, serviceIntent)
        views.setEmptyView(R.id.departure_list, R.id.empty_view)

        return views
    }

    private fun createHeaderIntent(context: Context, quay: Quay): PendingIntent {
        val immutableFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0
        val headerClickIntent = ScheduleActivity_.createIntentBuilder(context)
            .extra("com.example.bartebuss.extra.STARTED_FROM_WIDGET", true)
            .withQuay(quay)
            .get()

        // The request code is the quay id's hash, so widgets on the same quay share it; with no
        // update flag, an existing matching PendingIntent keeps its first extras.
        return PendingIntent.getActivity(
                context,
                quay.quayId.hashCode(),
                headerClickIntent,
                immutableFlag)
    }

    fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, loading: Boolean = false) {
        val views = buildRemoteViews(context, appWidgetId)
        // While loading, the refresh button is hidden and disabled and the progress bar is shown;
        // otherwise the bar is removed from the layout.
        views.setViewVisibility(R.id.widget_refresh, if (loading) View.INVISIBLE else View.VISIBLE)
        views.setViewVisibility(R.id.widget_progressbar, if (loading) View.VISIBLE else View.GONE)
        views.setBoolean(R.id.widget_refresh, "setEnabled", !loading)
        appWidgetManager.updateAppWidget(appWidgetId, views)

        // Only a loading update triggers a data reload, so non-loading calls redraw the frame
        // without refetching.
        if (loading) appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.departure_list)
    }
}
