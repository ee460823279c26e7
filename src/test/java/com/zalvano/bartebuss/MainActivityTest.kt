/*
 * Launches MainActivity from the manifest's launcher intent and checks the bottom-navigation tabs,
 * the disclaimer dialog and the options menu. shownTab reaches the fragment of the selected tab
 * through two levels of primary navigation fragments, and select changes the tab through the
 * bottom bar and then lets work settle. Same-instance checks prove that a tab keeps its state.
 * Recreating the activity checks restoring, and pressing back checks the return to the first tab.
 */
package com.zalvano.bartebuss

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.disclaimer.DisclaimerDialogFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalvano.bartebuss.activity.MainActivity
import com.zalvano.bartebuss.activity.SettingsActivity
import com.zalvano.bartebuss.activity.StopListActivity_
import com.zalvano.bartebuss.fragment.MainFragment_
import com.zalvano.bartebuss.fragment.OracleFragment_
import com.zalvano.bartebuss.prefs.AppPrefs_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun backend() = TestSupport.useBackend()

    private fun launch(): ActivityController<MainActivity> {
        val context = TestSupport.context()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // Fails at once if the manifest's launcher is any activity other than MainActivity.
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent.addCategory(Intent.CATEGORY_LAUNCHER)).setup()
        TestSupport.settle()
        return controller
    }

    private fun disclaimer(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentByTag("disclaimerDialogFragment") as DialogFragment?

    /** The fragment shown in the tab that is selected now. */
    private fun shownTab(activity: MainActivity): Fragment {
        // The activity's primary navigation fragment is the NavHostFragment that NavigationSetup
        // marks for the selected tab. Inside that host, the primary fragment is the current
        // destination.
        val host = activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        val fragment = host.childFragmentManager.primaryNavigationFragment!!
        // Being resumed and attached is also required, so a fragment left over in a detached tab
        // cannot pass.
        assertTrue(fragment.isResumed && fragment.requireView().isAttachedToWindow)
        return fragment
    }

    private fun select(activity: MainActivity, itemId: Int) {
        // Setting selectedItemId runs the bottom bar's selection listener, as a tap would.
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = itemId
        TestSupport.settle()
    }

    @Test
    fun startsOnStopsTabAndTabsKeepTheirState() {
        val controller = launch()
        var activity = controller.get()
        assertNotNull(disclaimer(activity))
        val stops = shownTab(activity)
        assertTrue(stops is MainFragment_)

        select(activity, R.id.oracle)
        val oracle = shownTab(activity) as OracleFragment_
        oracle.requireView().findViewById<EditText>(R.id.oracle_query).setText("When does line 3 leave?")
        oracle.requireView().findViewById<View>(R.id.ask_oracle_button).performClick()
        // The answer arrives asynchronously, so the test idles until the answer text is filled.
        TestSupport.idleUntil { oracle.requireView().findViewById<TextView>(R.id.oracle_answer).text.isNotEmpty() }
        val answer = oracle.requireView().findViewById<TextView>(R.id.oracle_answer).text.toString()

        select(activity, R.id.main)
        // The same instance comes back, so switching tabs reattaches the existing host instead of
        // building a new one.
        assertSame(stops, shownTab(activity))
        select(activity, R.id.oracle)
        assertSame(oracle, shownTab(activity))
        assertEquals("When does line 3 leave?", oracle.requireView().findViewById<EditText>(R.id.oracle_query).text.toString())
        assertEquals(answer, oracle.requireView().findViewById<TextView>(R.id.oracle_answer).text.toString())

        // Recreated on the oracle tab: that tab stays selected with its question and answer, and
        // the disclaimer still shows once.
        controller.recreate()
        TestSupport.settle()
        activity = controller.get()
        // A count rather than a presence check: recreation must not add a second disclaimer on top
        // of the restored one.
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is DisclaimerDialogFragment })
        assertEquals(R.id.oracle, activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId)
        val restored = shownTab(activity) as OracleFragment_
        assertEquals(answer, restored.requireView().findViewById<TextView>(R.id.oracle_answer).text.toString())

        // Back from the oracle tab returns to the stops tab.
        activity.onBackPressed()
        TestSupport.settle()
        // Back pops the entry that opening another tab added, and the back-stack listener then
        // selects the first tab again.
        assertEquals(R.id.main, activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId)
        assertTrue(shownTab(activity) is MainFragment_)
        // Back was used up by the tab change, so the activity does not finish.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun disclaimerShowsUntilAcceptedAndRejectFinishes() {
        // Rejected: the activity finishes and the dialog comes back on the next start.
        var activity = launch().get()
        (disclaimer(activity)!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        TestSupport.settle()
        assertTrue(activity.isFinishing)
        // A rejection leaves the flag false, which is why the next launch shows the dialog again.
        assertFalse(AppPrefs_(activity).understoodDisclaimer().get())

        activity = launch().get()
        val dialog = disclaimer(activity)!!.dialog as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.settle()
        assertFalse(activity.isFinishing)
        assertFalse(dialog.isShowing)
        assertTrue(AppPrefs_(activity).understoodDisclaimer().get())

        // Once the disclaimer is accepted, a fresh launch adds no disclaimer fragment at all.
        assertNull(disclaimer(launch().get()))
    }

    @Test
    fun menuOpensSettingsAndStopList() {
        val activity = launch().get()
        val shadow = shadowOf(activity)
        // clickMenuItem returns whether the activity handled the item. Each tap records a started
        // activity, which the next line reads.
        assertTrue(shadow.clickMenuItem(R.id.action_settings))
        assertEquals(SettingsActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        assertTrue(shadow.clickMenuItem(R.id.action_stop_list))
        assertEquals(StopListActivity_::class.java.name, shadow.nextStartedActivity.component!!.className)
    }
}
