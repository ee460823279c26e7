/*
 * Handles the toolbar home button for its subclasses by navigating to the intent from the
 * overridable upIntent. When the system reports that the target lies outside the current task, or
 * a subclass forces it through isUpRecreateTaskForced, it rebuilds the parent's back stack instead
 * of moving up within the task.
 */
package com.zalvano.bartebuss.activity

import android.app.Activity
import android.app.TaskStackBuilder
import android.content.Intent
import android.view.MenuItem
import androidx.core.app.NavUtils

abstract class UpNavigationActivity : BartebussActivity()  {

    open val isUpRecreateTaskForced: Boolean
        get() = false

    protected open val upIntent: Intent?
        get() = NavUtils.getParentActivityIntent(this)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Returning true marks the home press as handled, so no further handling runs for
                // it.
                navigateUp()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun navigateUp() {
        val upIntent = upIntent
        // shouldUpRecreateTask is the platform check for whether the up target belongs to a
        // different task.
        if (shouldUpRecreateTask(upIntent) || isUpRecreateTaskForced) {
            navigateUpRecreatingTask(this)
        } else {
            navigateUpTo(upIntent)
        }
    }

    private fun navigateUpRecreatingTask(activity: Activity) {
        // Uses the parent activity intent directly, not upIntent, so extras added by an upIntent override are not
        // carried on this path.
        TaskStackBuilder.create(activity)
                .addNextIntentWithParentStack(NavUtils.getParentActivityIntent(activity))
                .startActivities()
    }

}
