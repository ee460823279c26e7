package com.zalvano.bartebuss.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.model.LineSchedule

/**
 * One line of the departure table: line number, line name and its coming departure times.
 */
class DepartureTableLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BinderView<LineSchedule>(context, attrs, defStyle) {

    init {
        LayoutInflater.from(context).inflate(R.layout.departure_table_line, this, true)
    }

    private val lineNumber: TextView = ViewCompat.requireViewById(this, R.id.line_id)
    private val lineName: TextView = ViewCompat.requireViewById(this, R.id.line_name)
    private val departureTimes: TextView = ViewCompat.requireViewById(this, R.id.departure_time)

    override fun bind(item: LineSchedule) {
        lineNumber.text = item.lineNumber
        lineName.text = item.lineName ?: item.destinationName ?: ""
        // Passed departures are left out, as in the departure list.
        departureTimes.text = item.departureWrappers
            .filter { !it.isPassed }
            .joinToString(", ") { it.getDepartureTimeString(context, false) }
    }
}
