/*
 * Shows the app settings from the preferences resource, stored in a shared-preferences file named
 * after the SettingsPrefs class. Two entries get extra behaviour: tapping the licences entry opens
 * a dialog of third-party notices, and changing the night-mode switch schedules a rebuild of the
 * activity stack so the new theme takes effect. The file name is set before the resource is added,
 * and both bindings run after it, because they look preferences up by key.
 */
package app.map

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.app.TaskStackBuilder
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.activity.MainActivity
import com.zalvano.bartebuss.activity.SettingsActivity
import com.zalvano.bartebuss.prefs.SettingsPrefs
import de.psdev.licensesdialog.LicensesDialogFragment
import de.psdev.licensesdialog.licenses.ApacheSoftwareLicense20
import de.psdev.licensesdialog.model.Notice
import de.psdev.licensesdialog.model.Notices

class SettingsFragment : PreferenceFragmentCompat() {

    /**
     * Bind licences preference listener in order to show dialog
     */
    private fun bindLicencesPref() {
        // If no preference has this key, nothing is bound and the tap does nothing.
        findPreference<Preference>(getString(R.string.licences_key))?.setOnPreferenceClickListener { showLicences(it) }
    }

    /**
     * Show licences
     */
    private fun showLicences(preference: Preference): Boolean {
        // Every notice listed here carries the Apache 2.0 licence.
        val notices = Notices().apply {
            addNotice(Notice("AndroidAnnotations", "https://github.com/excilys/androidannotations", "the AndroidAnnotations project", ApacheSoftwareLicense20()))
            addNotice(Notice("Spring for Android", "https://github.com/spring-projects/spring-android", "Spring", ApacheSoftwareLicense20()))
            addNotice(Notice("ActiveAndroid", "https://github.com/pardom/ActiveAndroid", "Michael Pardo", ApacheSoftwareLicense20()))
            addNotice(Notice("AndroidRestServiceUtils", "https://github.com/wtw-software/AndroidRestServiceUtils", "WTW AS", ApacheSoftwareLicense20()))
            addNotice(Notice("AndroidArchitectureUtils", "https://github.com/wtw-software/AndroidArchitectureUtils", "WTW AS", ApacheSoftwareLicense20()))
            addNotice(Notice("RecyclerView-FlexibleDivider", "https://github.com/yqritc/RecyclerView-FlexibleDivider", "yqritc", ApacheSoftwareLicense20()))
            addNotice(Notice("Support Library Packages", "https://developer.android.com/topic/libraries/support-library/packages.html", "The Android Open Source Project", ApacheSoftwareLicense20()))
            addNotice(Notice("Google Play services", "https://developers.google.com/android/guides/overview", "Google LLC", ApacheSoftwareLicense20()))
        }

        // Only the license summaries are shown, not the full text, and the dialog is added to the
        // activity's fragment manager without a tag.
        LicensesDialogFragment.Builder(requireActivity())
            .setNotices(notices)
            .setShowFullLicenseText(false)
            .build()
            .show(requireActivity().supportFragmentManager, null)

        // Returning true marks the click as handled.
        return true
    }

    /**
     * Bind night mode preference listener in order to restart application
     */
    private fun bindNightModePref() {
        // The listener ignores the new value and only triggers the restart.
        findPreference<SwitchPreference>(getString(R.string.night_mode_key))?.setOnPreferenceChangeListener { _, _ -> onNightModeChanged() }
    }

    /**
     * On night mode changed; restart after a short delay.
     */
    private fun onNightModeChanged(): Boolean {
        // Returning true lets the switch store its new value. The restart is posted to the main
        // thread 300 ms later, so it runs after this listener has returned.
        Handler(Looper.getMainLooper()).postDelayed(this::restartActivity, 300)
        return true
    }

    /**
     * Restart application by restarting main activity
     */
    private fun restartActivity() {
        try {
            // Rebuilds the task. CLEAR_TASK together with NEW_TASK drops the existing activities
            // and starts the main screen as the root, and the settings screen is stacked on top,
            // so the user lands back here and Back leads to the main screen.
            TaskStackBuilder.create(requireActivity()).apply {
                addNextIntent(Intent(context, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                })

                addNextIntent(Intent(context, SettingsActivity::class.java))

                startActivities()
            }

            // Replaces the default transition with a fade for the restart.
            requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        } catch (ex: Exception) {
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Set before the resource is added so that every preference reads and writes this named
        // file.
        preferenceManager.sharedPreferencesName = SettingsPrefs::class.java.simpleName

        addPreferencesFromResource(R.xml.preferences)

        bindLicencesPref()
        bindNightModePref()
    }
}
