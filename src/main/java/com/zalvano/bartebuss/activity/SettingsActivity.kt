/*
 * Shows the settings fragment under a toolbar that offers up navigation.
 */
package com.zalvano.bartebuss.activity

import android.os.Bundle
import app.binding.SettingsActivityBinding
import app.map.SettingsFragment
import com.zalvano.bartebuss.R

class SettingsActivity : UpNavigationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = SettingsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.appbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // This runs on every onCreate, including after recreation, so any restored fragment in
        // R.id.content is replaced with a new one.
        supportFragmentManager.beginTransaction().replace(R.id.content, SettingsFragment()).commit()
    }
}
