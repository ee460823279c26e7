/*
 * Shows an alert asking the user to accept a reliability message. Accepting stores a flag in app
 * preferences and closes the dialog. Rejecting closes it and finishes the hosting activity.
 */
package app.disclaimer

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.prefs.AppPrefs_

class DisclaimerDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.realtime_reliability_message)
            .setPositiveButton(R.string.understood) { dialog, which -> acceptDisclaimer(dialog, which) }
            .setNegativeButton(R.string.unacceptable) { dialog, which -> rejectDisclaimer(dialog, which) }
            .create()
        // With the fragment not cancelable, the back button cannot dismiss the dialog, so the user
        // has to pick one of the two buttons.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    private fun acceptDisclaimer(dialog: DialogInterface, which: Int) {
        // MainActivity checks this flag on each fresh start, so after this write the dialog stops
        // appearing.
        AppPrefs_(requireContext()).edit()
            .understoodDisclaimer().put(true)
            .apply()
        dialog.dismiss()
    }
    private fun rejectDisclaimer(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // The flag is left unset, so the dialog appears again on the next fresh start.
        requireActivity().finish()
    }
}
