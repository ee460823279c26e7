/*
 * Shows a stop's departures as a vertical list on top of ScheduleBasedView. updateForecast hands
 * the forecast to the adapter first, then lets the base class choose the empty view from the
 * adapter's item count. A long press on a row opens a popup menu whose favourite items match that
 * row's line, and each choice is passed on to popupMenuListener.
 */
package com.zalvano.bartebuss.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.DepartureTableViewBinding
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import app.transit.list.DepartureTableAdapter
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.model.BusStopForecast

class DepartureTableView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScheduleBasedView(context, attr, defStyleAttr) {

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the binding and
     * adapter exist before the init block reads them.
     */
    private val vb = DepartureTableViewBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    private val adapter = DepartureTableAdapter(context)

    init {
        with(vb) {
            // These lateinit fields of the base class must be set here, before any updateForecast
            // call reads them.
            emptyView = emptyViewWrapper.container
            showAllLinesButton = emptyViewWrapper.noTripsFoundButton

            recyclerView.adapter = adapter
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            recyclerView.addItemDecoration(
                HorizontalDividerItemDecoration
                    .Builder(context)
                    .marginResId(R.dimen.departure_list_margin, R.dimen.none)
                    .colorResId(R.color.divider_color)
                    .build()
            )
        }

        // Choices pass the row's line number and a null forecast. With no listener set, the click
        // returns false and stays unhandled.
        adapter.setLongClickListener { _, view, item ->
            val popupMenu = PopupMenu(context, view.findViewById(R.id.popup_anchor))
            popupMenu.inflate(R.menu.trip_table_context_menu)
            popupMenu.setOnMenuItemClickListener { menuItem ->
                val listener = popupMenuListener
                if (listener != null) {
                    listener.onMenuItemSelected(menuItem, item.lineNumber, null)
                    true
                } else {
                    false
                }
            }
            updateFavoriteMenuItems(popupMenu.menu, item.lineNumber)
            popupMenu.show()
        }
    }

    override val itemCount: Int
        get() = adapter.getItemCount()

    override fun updateForecast(forecast: BusStopForecast?) {
        // The adapter is updated first so that super reads the new item count when it sets the
        // empty view's visibility.
        adapter.updateForecast(forecast)
        super.updateForecast(forecast)
    }

    fun clearDepartures() {
        adapter.clearItems()
    }
}
