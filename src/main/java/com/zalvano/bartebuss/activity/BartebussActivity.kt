/*
 * Base activity that applies the day or night mode stored in settings to every activity extending
 * it.
 */
package com.zalvano.bartebuss.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.zalvano.bartebuss.prefs.SettingsPrefs_

open class BartebussActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val prefs = SettingsPrefs_(this)
        val isNightMode = prefs.isNightModeEnabled().get()
        val mode = if (isNightMode) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        // This runs before super.onCreate so AppCompat applies the chosen mode while it creates
        // this activity.
        AppCompatDelegate.setDefaultNightMode(mode)
        super.onCreate(savedInstanceState)
    }
}
