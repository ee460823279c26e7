/*
 * Shows a single-choice list of alarm lead times and, when one is tapped, saves the choice and
 * starts the alarm loop. newInstance stores the departure in the arguments, and onCreateDialog
 * preselects the last saved timeout. The tap handler calls startAlarm. It saves the minutes, adds
 * one to the usage count and sends the hosting activity's selected quay and the wrapped departure
 * to ScheduleAlarmService_. The host activity must implement ForecastMenuListener, because
 * startAlarm casts it.
 */
package navigation

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.model.DepartureForecast
import com.zalvano.bartebuss.model.DepartureWrapper
import com.zalvano.bartebuss.prefs.AppPrefs_
import com.zalvano.bartebuss.service.ScheduleAlarmService_
import listener.ForecastMenuListener

/**
 * Asks how many minutes before the departure the alarm rings (0: no sound) and starts the alarm
 * loop for the hosting schedule's quay.
 */
class AlarmDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val choices = resources.getStringArray(R.array.alarm_timeout_minutes)
        val lastTimeout = AppPrefs_(requireContext()).lastAlarmTimeout().get()
        // indexOf compares the stored Int as text with the array entries. If the stored value is
        // not among them, the index is -1 and no row is preselected.
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.alarm_timeout_title)
            .setSingleChoiceItems(choices, choices.indexOf(lastTimeout.toString())) { dialog, which ->
                startAlarm(choices[which].toInt())
                // The dialog is dismissed only after startAlarm returns, so one tap both starts
                // the loop and closes the dialog.
                dialog.dismiss()
            }
            .create()
    }

    private fun startAlarm(minutes: Int) {
        val appPrefs = AppPrefs_(requireContext())
        appPrefs.edit()
            .lastAlarmTimeout().put(minutes)
            .alarmUsageCount().put(appPrefs.alarmUsageCount().get() + 1)
            .apply()
        val departure = requireArguments().getSerializable(ARG_DEPARTURE) as DepartureForecast
        val quay = (requireActivity() as ForecastMenuListener).getSelectedQuay()
        ScheduleAlarmService_.intentBuilder(requireContext())
            .startLoopAction(quay, DepartureWrapper(departure))
            .start()
    }

    companion object {
        private const val ARG_DEPARTURE = "departure"

        @JvmStatic
        fun newInstance(departure: DepartureForecast): AlarmDialogFragment = AlarmDialogFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_DEPARTURE, departure) }
        }
    }
}
