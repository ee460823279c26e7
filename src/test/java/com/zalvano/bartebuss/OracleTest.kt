/*
 * Exercises the oracle tab of MainActivity: asking, the answer with its update line, the stored
 * last and favourite questions, asking again from a row, clearing, sharing, and failure. setUp
 * marks the disclaimer as accepted, switches to the oracle tab and keeps that tab's root view. A
 * TextWatcher on the answer heading records each heading text, and ask uses that record to wait
 * until the heading has gone from thinking to has spoken. rows lays the root out before reading
 * the RecyclerView's children, because the list's child views are its laid-out rows.
 */
package com.zalvano.bartebuss

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalvano.bartebuss.activity.MainActivity
import com.zalvano.bartebuss.fragment.OracleFragment_
import com.zalvano.bartebuss.prefs.AppPrefs_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class OracleTest {
    private lateinit var activity: MainActivity
    private lateinit var root: View
    /** Texts the answer heading took: "thinking" when a question is sent, "has spoken" when it is answered. */
    private val headings = ArrayList<String>()

    @Before
    fun setUp() {
        TestSupport.useBackend()
        // Accepted beforehand, so the disclaimer dialog does not cover the screen at start.
        AppPrefs_(TestSupport.context()).edit().understoodDisclaimer().put(true).apply()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.oracle
        TestSupport.settle()
        // NavigationSetup tags hosts by graph index, so the oracle tab, the second graph, is
        // bottomNavigation#1.
        val host = activity.supportFragmentManager.findFragmentByTag("bottomNavigation#1") as NavHostFragment
        root = (host.childFragmentManager.primaryNavigationFragment as OracleFragment_).requireView()
        // Registered only after the tab is shown, so headings holds only the changes the tests
        // cause.
        text(R.id.oracle_answer_heading).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) { headings.add(s.toString()) }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    private fun text(id: Int) = root.findViewById<TextView>(id)

    private fun click(id: Int) = root.findViewById<View>(id).performClick()

    private fun ask(question: String) {
        root.findViewById<EditText>(R.id.oracle_query).setText(question)
        // Cleared before the click, so a has-spoken heading left from an earlier question cannot
        // end the wait at once.
        headings.clear()
        click(R.id.ask_oracle_button)
        // Both conditions must hold. For example, [thinking, has spoken] ends the wait, while [has
        // spoken] alone does not.
        TestSupport.idleUntil { activity.getString(R.string.the_oracle_is_thinking) in headings && headings.last() == activity.getString(R.string.the_oracle_has_spoken) }
    }

    /** The rows of a question list, laid out. */
    private fun rows(id: Int): List<View> {
        // The rows are laid out again on each call, so rows added since the last call exist as
        // child views. Only rows that fit in 1920 px are counted.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val list = root.findViewById<RecyclerView>(id)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun rowTexts(id: Int) = rows(id).map { it.findViewById<TextView>(R.id.question_text).text.toString() }

    @Test
    fun asksQuestionAndShowsAnswerWithTimeAndSource() {
        val asked = Date()
        ask("When does line 3 leave Market Square?")
        val answer = text(R.id.oracle_answer).text.toString()
        assertTrue(answer, answer.contains("Line 3 towards Lakeside leaves Market Square at"))
        // The shown answer must contain no angle-bracket markup.
        assertFalse(answer.contains("<"))
        // The time has minute precision, so both the minute before asking and the minute after
        // answering are accepted, in case the minute turns during the call.
        val updated = listOf(asked, Date()).map {
            activity.getString(R.string.oracle_updated, SimpleDateFormat("HH:mm", Locale.getDefault()).format(it), "Timetable of the stand-in backend")
        }
        assertTrue(text(R.id.oracle_updated).text.toString() in updated)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.oracle_toolbar).visibility)
        // The question just asked becomes the only entry among the last questions.
        assertEquals(listOf("When does line 3 leave Market Square?"), rowTexts(R.id.oracle_last_questions))
    }

    @Test
    fun keepsFiveNewestQuestionsAndTheFavourites() {
        ask("Hospital")
        // Starring the current answer adds its question to the favourites and switches the
        // button's description to the remove text.
        click(R.id.oracle_favorite_button)
        assertEquals(listOf("Hospital"), rowTexts(R.id.oracle_favorite_questions))
        assertEquals(activity.getString(R.string.remove_favorite), root.findViewById<View>(R.id.oracle_favorite_button).contentDescription)
        val questions = (1..6).map { "Lakeside $it" }
        // Six newer questions push Hospital out of the five last questions.
        questions.forEach { ask(it) }
        // Only the five newest stay among the last questions; the older favourite stays stored.
        assertEquals(questions.takeLast(5).reversed(), rowTexts(R.id.oracle_last_questions))

        // Asked again it is still a favourite; unstarred, it leaves the favourites.
        ask("Hospital")
        assertEquals(activity.getString(R.string.remove_favorite), root.findViewById<View>(R.id.oracle_favorite_button).contentDescription)
        click(R.id.oracle_favorite_button)
        // With no favourites left, the favourites list is hidden entirely.
        assertEquals(View.GONE, root.findViewById<View>(R.id.oracle_favorite_questions).visibility)
        assertEquals(activity.getString(R.string.add_favorite), root.findViewById<View>(R.id.oracle_favorite_button).contentDescription)
        // Asked again, Hospital is the newest of the last questions.
        assertEquals("Hospital", rowTexts(R.id.oracle_last_questions).first())
    }

    @Test
    fun storedQuestionIsAskedAgainClearedAndShared() {
        ask("Hospital")
        ask("Lakeside")
        headings.clear()
        // The Hospital row is found by its text, because the list shows the newest question first.
        rows(R.id.oracle_last_questions)[rowTexts(R.id.oracle_last_questions).indexOf("Hospital")].performClick()
        TestSupport.idleUntil { headings.size >= 2 && headings.last() == activity.getString(R.string.the_oracle_has_spoken) }
        assertEquals("Hospital", root.findViewById<EditText>(R.id.oracle_query).text.toString())
        val answer = text(R.id.oracle_answer).text.toString()
        assertTrue(answer, answer.contains("leaves Hospital"))
        // Asking again from a row moves the question to the top instead of adding a second entry.
        assertEquals(listOf("Hospital", "Lakeside"), rowTexts(R.id.oracle_last_questions))

        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.oracle_clear).visibility)
        click(R.id.oracle_clear)
        assertEquals("", root.findViewById<EditText>(R.id.oracle_query).text.toString())
        // Clearing the query also hides the clear button.
        assertEquals(View.GONE, root.findViewById<View>(R.id.oracle_clear).visibility)

        click(R.id.oracle_share_button)
        val chooser = shadowOf(activity).nextStartedActivity
        // The share opens a chooser that wraps the ACTION_SEND intent, and the text it sends is
        // the answer shown.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(answer, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun emptyQuestionAsksNothingAndFailedAnswerShowsEmptyAnswer() {
        root.findViewById<EditText>(R.id.oracle_query).setText("   ")
        click(R.id.ask_oracle_button)
        TestSupport.settle()
        // A blank question sends nothing: the heading never changes, the answer area stays gone
        // and no question is stored.
        assertTrue(headings.isEmpty())
        assertEquals(View.GONE, root.findViewById<View>(R.id.oracle_answer_wrapper).visibility)
        assertEquals(emptyList<String>(), rowTexts(R.id.oracle_last_questions))

        TestSupport.useUnreachableBackend()
        ask("Hospital")
        // With the backend unreachable, both the answer and the update time read "?".
        assertEquals("?", text(R.id.oracle_answer).text.toString())
        assertTrue(text(R.id.oracle_updated).text.endsWith("?"))
    }
}
