/*
 * Base class for views that list a stop's departures. A subclass must assign emptyView and
 * showAllLinesButton before the first updateForecast and supply itemCount. It must also call
 * super.updateForecast after refreshing its rows, which then sets the empty view and the
 * show-all-lines button. updateFavoriteMenuItems prepares a popup menu's favourite items for one
 * line, and the two listeners carry user actions out.
 */
package com.zalvano.bartebuss.view

import android.content.Context
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.model.BusStopForecast
import com.zalvano.bartebuss.model.DepartureForecast
import com.zalvano.bartebuss.prefs.FavoriteLinesStorage
import com.zalvano.bartebuss.prefs.FavoriteLinesStorage_
import com.zalvano.bartebuss.prefs.SettingsPrefs_

abstract class ScheduleBasedView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attr, defStyleAttr) {

    protected lateinit var emptyView: ViewGroup
    protected lateinit var showAllLinesButton: Button

    /**
     * Starts as false, so the empty view stays hidden until setLoading(false) is called.
     */
    private var loaded: Boolean = false

    var popupMenuListener: PopupMenuListener? = null
    var showAllLinesButtonListener: ShowAllLinesButtonListener? = null

    private val settingsPrefs = SettingsPrefs_(context)
    private val favoriteLinesStorage: FavoriteLinesStorage = FavoriteLinesStorage_.getInstance_(context)

    private fun handleShowAllLinesClick(scheduleBasedView: ScheduleBasedView, view: View) {
        scheduleBasedView.showAllLinesButtonListener?.onShowAllLinesClicked()
    }

    // The empty view is only shown once loading is over.
    fun setLoading(loading: Boolean) {
        this.loaded = !loading
    }

    protected abstract val itemCount: Int

    open fun updateForecast(forecast: BusStopForecast?) {
        // The empty view appears only when loading is over and no rows are shown.
        emptyView.visibility = if (loaded && itemCount ==0) View.VISIBLE else View.GONE
        val onlyFavoriteLines = settingsPrefs.onlyFavoriteLines().get()
        // The button is offered only while the only-favourite-lines setting is on. Its click
        // listener is replaced on each call.
        showAllLinesButton.visibility = if (onlyFavoriteLines) View.VISIBLE else View.GONE
        showAllLinesButton.setOnClickListener { view -> handleShowAllLinesClick(this, view) }
    }

    /**
     * The menu must contain both favourite items. Exactly one of them is left visible, chosen by
     * whether the line is stored as a favourite.
     */
    protected fun updateFavoriteMenuItems(menu: Menu, lineNumber: String) {
        val isFavorite = favoriteLinesStorage.contains(lineNumber)
        val addFavoriteItem = menu.findItem(R.id.action_add_favorite)
        addFavoriteItem.title = context.getString(R.string.add_line_x_to_favorites, lineNumber)
        addFavoriteItem.isVisible = !isFavorite
        val removeFavoriteItem = menu.findItem(R.id.action_remove_favorite)
        removeFavoriteItem.title = context.getString(R.string.remove_line_x_from_favorites, lineNumber)
        removeFavoriteItem.isVisible = isFavorite
    }

    interface ShowAllLinesButtonListener {
        fun onShowAllLinesClicked()
    }

    interface PopupMenuListener {
        /**
         * lineNumber and forecast may be null, and DepartureTableView always passes a null
         * forecast.
         */
        fun onMenuItemSelected(menuItem: MenuItem, lineNumber: String?, forecast: DepartureForecast?)
    }
}
