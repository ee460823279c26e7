/*
 * Renders one departure as a relative time and, in some cases, the scheduled time. bindForecast
 * does the work. bindTripPoint first builds a DepartureForecast from a trip point's time strings
 * and hides the whole view if that fails. setAlpha fades both texts, but bindForecast resets the
 * relative text's colour list, so alpha has to be applied after binding.
 */
package com.zalvano.bartebuss.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.binding.DepartureTimeBinding
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.api.deserializer.DateDeserializer
import com.zalvano.bartebuss.model.DepartureForecast
import com.zalvano.bartebuss.model.DepartureWrapper
import com.zalvano.bartebuss.model.TripPoint
import java.util.Calendar

class DepartureTimeView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attr, defStyleAttr) {

    private val binding = DepartureTimeBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    fun bindForecast(forecast: DepartureForecast) {
        val departureWrapper = DepartureWrapper(forecast)
        // Computed once so that the time text's format and the schedule line's visibility agree.
        val aboveRelativeTimeLimit = departureWrapper.isAboveRelativeTimeLimit(context)
        binding.departureTimeRelative.text = departureWrapper.getDepartureTimeString(context, aboveRelativeTimeLimit)
        binding.departureTimeRelative.setTextColor(
            ContextCompat.getColorStateList(context, R.color.departure_color_state_list)
        )
        // Enabled only while the primary departure time is later than now, so the colour state
        // list can set departed trips apart. A trip that left a minute ago is disabled.
        binding.departureTimeRelative.isEnabled = departureWrapper.primaryDepartureTime.after(
            Calendar.getInstance().time
        )

        binding.scheduleTime.text = departureWrapper.scheduleTimeString
        // Realtime forecasts strike the scheduled time through, keeping the other flags. Otherwise
        // only the strike-through is cleared.
        binding.scheduleTime.paintFlags = if (departureWrapper.forecast.isRealtime) {
            binding.scheduleTime.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            binding.scheduleTime.paintFlags and android.graphics.Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }

        // Both conditions must hold. A realtime forecast within the limit, or any non-realtime
        // forecast, hides the scheduled time.
        binding.scheduleTime.visibility = if (aboveRelativeTimeLimit && departureWrapper.forecast.isRealtime) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun bindTripPoint(tripPoint: TripPoint) {
        try {
            val forecast = DepartureForecast()
            forecast.scheduledDepartureTime = DateDeserializer.parse(tripPoint.scheduledDepartureTime)
            forecast.registeredDepartureTime = DateDeserializer.parse(tripPoint.registeredDepartureTime)
            forecast.isRealtime = tripPoint.isRealtime

            bindForecast(forecast)
            setVisibility(View.VISIBLE)
        } catch (e: Exception) {
            setVisibility(View.GONE)
        }
    }

    /**
     * Alpha runs from 0 to 255 and is applied to every state in each text's colour list.
     */
    fun setAlpha(alpha: Int) {
        binding.departureTimeRelative.setTextColor(
            binding.departureTimeRelative.textColors.withAlpha(alpha)
        )
        binding.scheduleTime.setTextColor(
            binding.scheduleTime.textColors.withAlpha(alpha)
        )
    }
}
