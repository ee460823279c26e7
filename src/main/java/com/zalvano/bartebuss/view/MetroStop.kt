/*
 * Draws one stop of a vertical line diagram. updateStop hides the connector above the first stop
 * and below the last one, and maps done to the dot's selected state and clickable to its enabled
 * state.
 */
package com.zalvano.bartebuss.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.binding.MetroDrawableBinding

/** A stateful Metro-diagram stop.  */
class MetroStop @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr) {

    private val binding = MetroDrawableBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    fun updateStop(position: Int, count: Int, done: Boolean, clickable: Boolean) {
        // With count 3, position 0 hides the top line, position 2 hides the bottom line and
        // position 1 shows both. With count 1, both are hidden.
        binding.lineTop.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
        binding.lineBottom.visibility = if (position == count - 1) View.INVISIBLE else View.VISIBLE
        binding.tripListDot.isSelected = done
        binding.tripListDot.isEnabled = clickable
    }
}
