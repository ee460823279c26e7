/*
 * Keeps drawn widgets and their stored state in step. System updates, option changes and two
 * custom refresh actions all render through WidgetRenderer, while deleting widgets or the last
 * instance removes their entries from WidgetStorage.
 */
package com.zalvano.bartebuss.widget.provider

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zalvano.bartebuss.prefs.WidgetStorage
import app.widget.update.WidgetRenderer

class StopWidgetProvider : AppWidgetProvider() {

    companion object {}

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (id in appWidgetIds) {
            WidgetRenderer.updateWidget(context, appWidgetManager, id)
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        WidgetRenderer.updateWidget(context, appWidgetManager, appWidgetId)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        WidgetStorage.getInstance(context).removeWidgets(appWidgetIds)
    }

    override fun onDisabled(context: Context) {
        WidgetStorage.getInstance(context).removeAll()
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base class first dispatches the standard widget broadcasts to onUpdate, onDeleted
        // and the others.
        super.onReceive(context, intent)

        // The configurator's update broadcast carries EXTRA_APPWIDGET_IDS rather than this single
        // id, so it stops here and only super handles it.
        val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Both actions redraw the same widget; only REFRESH_WIDGET passes the extra true flag.
            when (intent.action) {
                "com.zalvano.bartebuss.action.REFRESH_WIDGET" -> WidgetRenderer.updateWidget(context, AppWidgetManager.getInstance(context.applicationContext), widgetId, true)
                "com.zalvano.bartebuss.action.REFRESH_WIDGET_COMPLETE" -> WidgetRenderer.updateWidget(context, AppWidgetManager.getInstance(context.applicationContext), widgetId)
            }
        }
    }
}
