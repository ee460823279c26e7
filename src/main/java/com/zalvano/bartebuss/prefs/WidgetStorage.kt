/*
 * Keeps the list of WidgetState entries as one JSON string in preferences, behind a single shared
 * instance. The list loads once at construction. Each change rewrites the whole list under a fair
 * lock, so concurrent callers see one order of changes.
 */
package com.zalvano.bartebuss.prefs

import android.content.Context
import app.widget.SynchronizedLazy
import app.widget.state.WidgetState
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import json.Json

class WidgetStorage private constructor(context: Context) {

    /**
     * Gson needs this TypeToken to keep the element type List<WidgetState>, which erasure would
     * otherwise lose.
     */
    private val typeToken: Type = object : TypeToken<List<WidgetState>>() {}.type

    /**
     * The companion extends SynchronizedLazy, using the private constructor as its factory.
     */
    companion object : SynchronizedLazy<WidgetStorage, Context>(::WidgetStorage)

    private val prefs: WidgetPrefs_ = WidgetPrefs_(context.applicationContext)
    private val lock = ReentrantLock(true)

    /**
     * This initializer must stay below prefs, because Kotlin runs property initializers in order
     * and loadWidgets reads prefs.
     */
    private val widgets: MutableList<WidgetState> = loadWidgets()

    private fun loadWidgets(): MutableList<WidgetState> {
        /**
         * Any exception while reading or parsing leaves an empty list.
         */
        return try {
            Json.getInstance().fromJson<List<WidgetState>>(prefs.widgetQuays().get(), typeToken).toMutableList()
        } catch (ex: Exception) {
            mutableListOf()
        }
    }

    private fun saveWidgets(widgets: MutableList<WidgetState>) {
        prefs.edit().widgetQuays().put(Json.getInstance().toJson(widgets)).apply()
    }

    fun addWidget(newWidget: WidgetState) = lock.withLock {
        widgets.add(newWidget)
        saveWidgets(widgets)
    }

    fun getWidget(widgetId: Int): WidgetState? = lock.withLock {
        widgets.find { it.widgetId == widgetId }
    }


    fun removeAll() = lock.withLock {
        widgets.clear()
        saveWidgets(widgets)
    }

    /**
     * Removes every entry whose widgetId is in the array, then saves once, even when nothing
     * matched.
     */
    fun removeWidgets(widgetIdsToRemove: IntArray) = lock.withLock {
        widgets.removeAll { widgetIdsToRemove.contains(it.widgetId) }
        saveWidgets(widgets)
    }
}
