/*
 * Shows one trip point as a list row, filled through bindTripPoint. The line dot is drawn from the
 * row index, the point count, the selection state and whether the point has a position. Clicking
 * the dot invokes the given callback, and the selected row gets a different background.
 */
package com.zalvano.bartebuss.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import databinding.TripListItemBinding
import exceptions.DistanceException
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.model.TripPoint
import app.util.callback.Callback0

class TripListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BinderView<TripPoint>(context, attrs, defStyle) {

    private val binding = TripListItemBinding.inflate(LayoutInflater.from(context), this, true)

    override fun bind(data: TripPoint) {
    }

    fun bindTripPoint(
        tripPoint: TripPoint,
        tripIndex: Int,
        nPoints: Int,
        selected: Boolean,
        tripLineDotListener: Callback0
    ) {
        binding.apply {
            // getPosition is called only as a test. A DistanceException means the point has no
            // position, and that result is passed to the dot.
            val hasPosition = try {
                tripPoint.getPosition();
                true
            } catch (e: DistanceException) {
                false
            }
            tripName.text = tripPoint.name
            tripLineDot.updateStop(tripIndex, nPoints, selected, hasPosition)
            tripLineDot.setOnClickListener({ onDotClicked(tripLineDotListener, it) })
            tripInfo.bindTripPoint(tripPoint)
            timeText.text = tripPoint.getTimeString(context)
            // This reads tripInfo's visibility after its bindTripPoint call.
            timeText.visibility = if (tripInfo.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            background.setBackgroundResource(
                if (selected) R.color.divider_color else R.color.departure_item_background
            )
        }
    }

    private fun onDotClicked(tripLineDotListener: Callback0, view: View) {
        tripLineDotListener.invoke()
    }
}
