/*
 * Lets the user set up one home-screen widget. It reads the widget id from the launching intent
 * and lets the user pick a stop through StopListActivity_ in select-and-return mode, then shows
 * that choice once the activity resumes. Saving stores a WidgetState of id, stop and dark-colour
 * flag in WidgetStorage, broadcasts an update to StopWidgetProvider and returns RESULT_OK with the
 * id. Until then the result stays RESULT_CANCELED.
 */
package com.zalvano.bartebuss.widget.activity

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.activity.StopListActivity
import com.zalvano.bartebuss.activity.StopListActivity_
import com.zalvano.bartebuss.activity.UpNavigationActivity
import com.zalvano.bartebuss.model.Quay
import com.zalvano.bartebuss.prefs.WidgetStorage
import com.zalvano.bartebuss.widget.provider.StopWidgetProvider
import app.binding.StopWidgetConfiguratorBinding
import app.widget.state.WidgetState

class StopWidgetConfiguratorActivity : UpNavigationActivity() {

    private lateinit var vb: StopWidgetConfiguratorBinding
    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent carries no extras.
     */
    private var widgetId: Int = 0
    /**
     * Registered at construction, before the activity starts, as the result API requires; both
     * stop views launch it.
     */
    private val quayLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
            ::handleQuayResult)
    /**
     * Null until the stop list returns a stop; it decides which views onResume shows and whether
     * saving goes ahead.
     */
    private var selectedQuay: Quay? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        widgetId = intent.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID) ?: AppWidgetManager.INVALID_APPWIDGET_ID

        vb = StopWidgetConfiguratorBinding.inflate(layoutInflater).also {
            setContentView(it.rootView)
            setSupportActionBar(it.toolbar)

            // Light is the default; only the dark control's checked state is read when saving.
            it.widgetColorLight.isChecked = true
            it.widgetColorDark.isChecked = false

            it.selectStopTextView.setOnClickListener(::onSelectStopClick)
            it.selectedStop.setOnClickListener(::onChangeStopClick)

            it.doneButton.setOnClickListener(::onSaveClick)
        }
    }

    override fun onResume() {
        super.onResume()
        // Activity results arrive before onResume, so a stop just picked from the list is shown
        // here.
        selectedQuay?.let { vb.selectedStop.bind(it) }
        val hasSelectedStop = selectedQuay != null
        vb.selectedStop.visibility = if (hasSelectedStop) View.VISIBLE else View.INVISIBLE
        vb.selectStopTextView.visibility =
            if (hasSelectedStop) View.GONE else View.VISIBLE
        vb.doneButton.visibility = if (hasSelectedStop) View.VISIBLE else View.GONE
        // Reset on every resume so that leaving without saving reports a cancel to the host;
        // saveWidget overrides it just before finish.
        setResult(Activity.RESULT_CANCELED)
    }

    private fun onSelectStopClick(view: View) = openStopList()

    private fun onChangeStopClick(view: View) = openStopList()

    private fun onSaveClick(view: View) {
        saveWidget()
    }

    private fun saveWidget() {
        selectedQuay?.also { quay ->
            val useDarkWidget = vb.widgetColorDark.isChecked
            val widgetState = WidgetState(widgetId, quay, useDarkWidget)
            WidgetStorage.getInstance(this).addWidget(widgetState)

            // Storage is written first, so the broadcast update can read the new state.
            requestWidgetUpdate(widgetId)

            val result = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            setResult(Activity.RESULT_OK, result)
            finish()
        } ?: run {
            val toast = Toast.makeText(this, R.string.select_stop_first, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    private fun openStopList() {
        quayLauncher.launch(StopListActivity_.createIntentBuilder(this).withSelectAndReturn(true).get())
    }

    private fun requestWidgetUpdate(widgetId: Int) {
        val intent = Intent(this, StopWidgetProvider::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId))
        }
        sendBroadcast(intent)
    }

    private fun handleQuayResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // A cancelled pick keeps the previous stop; an OK result without the extra sets it
            // back to null.
            selectedQuay = result.data?.extras?.getSerializable(StopListActivity.EXTRA_QUAY) as Quay?
        }
    }
}
