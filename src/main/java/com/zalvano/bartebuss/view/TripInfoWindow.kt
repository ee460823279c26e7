/*
 * Inflates the trip info layout into this LinearLayout when it is built. bind writes the trip
 * point's name into the nested stop name wrapper. It then passes the same trip point to
 * bindTripPoint on departureTimeView.
 */
package com.zalvano.bartebuss.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import app.binding.TripInfoWindowBinding
import com.zalvano.bartebuss.model.TripPoint

class TripInfoWindow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val binding =
        TripInfoWindowBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(tripPoint: TripPoint) {
        binding.apply {
            stopNameWrapper.stopName.text = tripPoint.name
            departureTimeView.bindTripPoint(tripPoint)
        }
    }
}
