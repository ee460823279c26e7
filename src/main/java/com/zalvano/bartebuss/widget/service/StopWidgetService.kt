/*
 * Answers each widget list request with a StopWidgetFactory built from the application context and
 * the binding intent.
 */
package com.zalvano.bartebuss.widget.service

import android.content.Intent
import android.widget.RemoteViewsService
import app.widget.list.StopWidgetFactory

class StopWidgetService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): StopWidgetFactory {
        return StopWidgetFactory(applicationContext, intent)
    }
}
