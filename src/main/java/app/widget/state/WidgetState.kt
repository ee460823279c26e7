/*
 * Per-widget settings stored through Gson under short field names: widget id, chosen quay and
 * dark-mode flag.
 */
package app.widget.state

import com.google.gson.annotations.SerializedName
import com.zalvano.bartebuss.model.Quay

class WidgetState(
    @field:SerializedName("a") val widgetId: Int,
    quay: Quay,
    @field:SerializedName("b") val darkMode: Boolean) {

    @field:SerializedName("c")
    var quay: Quay? = quay

    private var fallbackQuayId: String? = null
    /**
     * Uses the quay's id, else fallbackQuayId, else an empty string.
     */
    val quayId: String
        get() = quay?.quayId ?: fallbackQuayId ?: ""

    override fun toString(): String {
        return "Widget ID +" + widgetId + ", QuayId: " + quayId + "isDarkMode: " + darkMode
    }
}
