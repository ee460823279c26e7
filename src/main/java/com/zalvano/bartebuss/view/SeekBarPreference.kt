/*
 * Stores a seek bar choice as a preference in steps of PROGRESS_STEP. The bar position is the
 * stored value divided by the step, and the summary shows the position multiplied back. Binding
 * reads the persisted value into the bar, fills the summary and attaches this object as the bar's
 * listener. Dragging only rewrites the summary, and the value is written when the touch ends.
 */
package com.zalvano.bartebuss.view

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import android.widget.TextView

import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.zalvano.bartebuss.R

class SeekBarPreference @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) :
    Preference(context, attributeSet, defStyle),
    SeekBar.OnSeekBarChangeListener {
    private val PROGRESS_STEP = 5

    private lateinit var summaryView: TextView

    init {
        key = context.getString(R.string.relative_time_limit_pref_key)
        layoutResource = R.layout.seekbar_preference
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        summaryView = holder.findViewById(android.R.id.summary) as TextView
        val seekBar: SeekBar = holder.findViewById(R.id.seek_bar) as SeekBar
        // This uses integer division: with nothing stored, the default 15 gives position 3. A
        // stored 17 would also give 3 and show 15.
        seekBar.setProgress(getPersistedInt(15) / PROGRESS_STEP)
        seekBar.setOnSeekBarChangeListener(this)
        // The summary is filled here because the listener is attached only after setProgress.
        summaryView.setText(
            String.format(
                context.getString(R.string.relative_time_limit_message),
                seekBar.progress * PROGRESS_STEP
            )
        )
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        summaryView.setText(
            String.format(
                context.getString(R.string.relative_time_limit_message),
                seekBar.progress * PROGRESS_STEP
            )
        )
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // The value is saved only here, so the positions passed during a drag are not saved.
        // Position 4 saves 20.
        persistInt(seekBar.progress * PROGRESS_STEP)
    }
}
