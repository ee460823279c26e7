/*
 * Hosts the main screen, with bottom navigation across two navigation graphs and an options menu
 * that opens settings or the stop list. Navigation is set up once for each activity instance.
 * Without saved state this happens in onCreate; with saved state it happens in
 * onRestoreInstanceState, after the framework has restored views and fragments. On a fresh start
 * the disclaimer dialog is shown if the user has not yet accepted it.
 */
package com.zalvano.bartebuss.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import app.binding.MainActivityBinding
import app.disclaimer.DisclaimerDialogFragment
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.prefs.AppPrefs_
import navigation.NavigationSetup

class MainActivity : BartebussActivity() {
    private lateinit var vb: MainActivityBinding
    /**
     * True only when onCreate ran with no saved state. It decides whether navigation and the
     * disclaimer are handled in onCreate.
     */
    private var firstStart = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.vb = MainActivityBinding.inflate(layoutInflater)
        this.firstStart = null == savedInstanceState
        setContentView(vb.root)
        setSupportActionBar(vb.appbar.toolbar)
        if (firstStart) {
            setupNavigation()
        }

        // The dialog appears on each fresh start until the user accepts it (after recreation the
        // fragment manager restores it); rejecting finishes this activity.
        if (firstStart && !AppPrefs_(this).understoodDisclaimer().get()) {
            DisclaimerDialogFragment().show(supportFragmentManager, "disclaimerDialogFragment")
        }
    }

    private fun setupNavigation() {
        // Hands over the activity's current intent, which onNewIntent keeps current through
        // setIntent.
        NavigationSetup.setup(vb.bottomNav, listOf(R.navigation.main, R.navigation.oracle), supportFragmentManager, R.id.nav_host_container, intent)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // With saved state, onCreate skipped navigation setup, so it runs here once the saved
        // state has been restored.
        setupNavigation()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_activity_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so later reads of intent see the newest one rather than the
        // intent that first launched the activity.
        setIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_settings -> {
                startActivity(Intent(this@MainActivity, SettingsActivity::class.java))
                true
            }
            R.id.action_stop_list -> {
                StopListActivity_.createIntentBuilder(this).start()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
