/*
 * Shows one departure forecast as a row: the line number, a destination and a departure time
 * handed to DepartureTimeView. The adapter's bind and direct callers both go through showForecast.
 */
package com.zalvano.bartebuss.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.model.DepartureForecast

/**
 * One departure: line number, destination and departure time. Rows of the departure lists and
 * the trip screen's header.
 */
class DepartureListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BinderView<DepartureForecast>(context, attrs, defStyle) {

    /**
     * Declared before the view fields so the layout exists when their lookups run; requireViewById
     * throws if an id is absent.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.departure_list_item, this, true)
    }

    private val lineNumber: TextView = ViewCompat.requireViewById(this, R.id.line_id)
    private val destination: TextView = ViewCompat.requireViewById(this, R.id.line_name)
    private val departureTime: DepartureTimeView = ViewCompat.requireViewById(this, R.id.departure_time_view)

    override fun bind(item: DepartureForecast) {
        showForecast(item)
    }

    fun showForecast(forecast: DepartureForecast) {
        lineNumber.text = forecast.lineNumber
        // Display text wins over name; with neither, the field is cleared.
        destination.text = forecast.destinationDisplay ?: forecast.destinationName ?: ""
        departureTime.bindForecast(forecast)
    }
}
