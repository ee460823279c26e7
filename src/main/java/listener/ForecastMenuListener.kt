package listener

import android.view.MenuItem
import com.zalvano.bartebuss.model.DepartureForecast
import com.zalvano.bartebuss.model.Quay

/**
 * The screen that shows a quay's departures: it names the quay and handles a departure's menu.
 */
interface ForecastMenuListener {
    fun getSelectedQuay(): Quay?

    fun onMenuItemSelected(item: MenuItem, lineNumber: String?, departure: DepartureForecast?)
}
