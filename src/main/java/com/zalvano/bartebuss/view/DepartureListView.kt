package com.zalvano.bartebuss.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.DepartureTableViewBinding
import app.transit.list.DepartureListAdapter
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.activity.TripActivity_
import com.zalvano.bartebuss.model.BusStopForecast
import listener.ForecastMenuListener

/**
 * The coming departures of a quay, one row each. A tap opens the departure's trip; a long press
 * opens a popup to add or remove its line from favorites or to set an alarm.
 */
class DepartureListView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScheduleBasedView(context, attr, defStyleAttr) {

    private val vb = DepartureTableViewBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    private val adapter = DepartureListAdapter(context)

    init {
        with(vb) {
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

        adapter.setClickListener { _, _, departure ->
            // The screen that holds this view names the quay the departure leaves from.
            val quay = (context as? ForecastMenuListener)?.getSelectedQuay()
            TripActivity_.intentBuilder(context).withForecast(departure).withQuay(quay).start()
        }

        adapter.setLongClickListener { _, view, departure ->
            val popupMenu = PopupMenu(context, view.findViewById(R.id.popup_anchor))
            popupMenu.inflate(R.menu.departure_list_context_menu)
            popupMenu.setOnMenuItemClickListener { menuItem ->
                val listener = popupMenuListener
                if (listener != null) {
                    listener.onMenuItemSelected(menuItem, departure.lineNumber, departure)
                    true
                } else {
                    false
                }
            }
            updateFavoriteMenuItems(popupMenu.menu, departure.lineNumber)
            popupMenu.show()
        }
    }

    override val itemCount: Int
        get() = adapter.itemCount

    override fun updateForecast(forecast: BusStopForecast?) {
        // The adapter is updated first: the base class reads itemCount.
        adapter.updateForecast(forecast)
        super.updateForecast(forecast)
    }
}
