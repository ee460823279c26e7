/*
 * Inflates the stop info layout into this LinearLayout when it is built. On bind, it writes the
 * given quay's name into the name field of the nested stop data section.
 */
package com.zalvano.bartebuss.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import app.binding.StopInfoWindowBinding
import com.zalvano.bartebuss.model.Quay

class StopInfoWindow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val binding =
        StopInfoWindowBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(quay: Quay) {
        binding.stopData.apply {
            stopName.text = quay.getName()
        }
    }
}
