/*
 * Lets the user type a question, sends it through `api` and shows the answer, with its time and
 * source, next to two stored-question lists: favourites and recent ones. onCreateView builds the
 * binding, the adapters and every listener. The ask button, the search key and list taps all lead
 * to onSearch, which loads the matching stored question into currentQuestion and starts askOracle.
 * The loader callbacks set currentAnswer, reload the recent list and call refreshUi. refreshUi
 * derives the visibilities and the star icon from currentAnswer, the adapters' item counts and the
 * query text, so adapters must be refreshed before it runs.
 */
package app.map

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.api.BartebussAPI
import com.zalvano.bartebuss.model.OracleAnswer
import com.zalvano.bartebuss.model.OracleQuestion
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import app.binding.OracleFragmentBinding
import app.transit.list.OracleQuestionAdapter
import app.widget.AsyncLoaders
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

open class OracleFragment : SaveStateFragment() {

    /**
     * Stored question for the last submitted query, set by onSearch before the request starts and
     * flipped by toggleFavorite; null until the first non-blank search.
     */
    @JvmField
    var currentQuestion: OracleQuestion? = null

    /**
     * Latest answer; while null the answer toolbar stays hidden. After a failed request it holds
     * an empty OracleAnswer rather than null, so the toolbar becomes visible.
     */
    @JvmField
    var currentAnswer: OracleAnswer? = null

    private lateinit var binding: OracleFragmentBinding
    private lateinit var api: BartebussAPI

    private lateinit var favoriteAdapter: OracleQuestionAdapter
    private lateinit var lastAdapter: OracleQuestionAdapter
    /**
     * Formats the answer time as 24-hour hours and minutes, e.g. 14:05, in the device locale.
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    /**
     * Click handler for the ask button
     */
    private fun onSearchClick(view: View) = onSearch()

    /**
     * Click handler for the clear button
     */
    private fun onClearClick(view: View) = clearSearch()

    /**
     * Click handler for the favorite button
     */
    private fun onFavoriteClick(view: View) = toggleFavorite()

    /**
     * Click handler for the share button
     */
    private fun onShareClick(view: View) = shareAnswer()

    /**
     * Toggle the saved question as favorite
     */
    private fun toggleFavorite() {
        // Does nothing before the first search, because currentQuestion is still null then.
        currentQuestion?.let {
            it.isFavorite = !it.isFavorite
            it.save()

            // Both lists are reloaded after saving so they show the stored flag, and before
            // refreshUi, which reads the favourites adapter count.
            favoriteAdapter.updateQuestions(OracleQuestion.getFavorites())
            lastAdapter.updateQuestions(OracleQuestion.getLast())

            refreshUi()
        }
    }

    /**
     * Show a question object; in this case restore the stored question
     */
    private fun showQuestion(question: OracleQuestion) {
        // The query must go into the field first, because onSearch reads the text field, not the
        // question object.
        binding.oracleQuery.setText(question.query)
        onSearch()
    }

    private fun shareAnswer() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_TEXT, binding.oracleAnswer.text.toString())
        intent.type = "text/plain"

        startActivity(Intent.createChooser(intent, getString(R.string.send_to)))
    }

    /**
     * Refresh UI from the question and answers
     */
    private fun refreshUi() {
        // Text when something exists
        currentAnswer?.let {
            binding.oracleAnswerWrapper.visibility = View.VISIBLE
            binding.oracleAnswerHeading.visibility = View.VISIBLE

            val answerHtml = it.answer.trim()
            // Html.fromHtml parses the trimmed answer and toString drops the markup, so both the
            // view and the shared text are plain text.
            binding.oracleAnswer.text = Html.fromHtml(answerHtml).toString()

            // The time is inserted in HH:mm form together with the answer source into the
            // oracle_updated string.
            binding.oracleUpdated.text = getString(
                R.string.oracle_updated,
                timeFormat.format(it.time.time),
                it.source
            )
        }

        updateClearButton()
        // The favourites header and list are hidden together when the adapter is empty, e.g. after
        // unfavouriting the only favourite.
        binding.oracleFavoriteHeader.visibility = if (favoriteAdapter.itemCount > 0) View.VISIBLE else View.GONE
        binding.oracleFavoriteQuestions.visibility = if (favoriteAdapter.itemCount > 0) View.VISIBLE else View.GONE
        binding.oracleToolbar.visibility = if (currentAnswer == null) View.GONE else View.VISIBLE
        // The star follows the text currently typed, not currentQuestion. A blank or spaces-only
        // query gives null and the outlined star; otherwise the stored question for the exact
        // trimmed text decides.
        val question = binding.oracleQuery.text.toString().trim()
        updateFavoriteIcon(
            when {
                TextUtils.isEmpty(question) -> null
                else -> OracleQuestion.loadByQuery(question)
            }
        )
    }

    /**
     * Show or hide the clear button depending on the query text length
     */
    private fun updateClearButton() {
        // This tests the untrimmed text, so a field holding only spaces still shows the clear
        // button.
        binding.oracleClear.visibility = if (binding.oracleQuery.text.toString().isNotEmpty())
            View.VISIBLE
        else
            View.GONE
    }

    /**
     * Update the favorite icon depending on whether a question is present and if it is already
     * stored
     */
    private fun updateFavoriteIcon(question: OracleQuestion?) {
        // A null question counts as not favourite.
        val isFavorite = question?.isFavorite ?: false

        binding.oracleFavoriteButton.setImageResource(
            if (isFavorite)
                R.drawable.ic_star_black_24dp
            else
                R.drawable.ic_star_border_black_24dp
        )
        // The content description is switched along with the icon, so accessibility services
        // announce the action the tap will perform.
        binding.oracleFavoriteButton.contentDescription = getString(
            if (isFavorite) R.string.remove_favorite else R.string.add_favorite)
    }

    /**
     * Fetch answer from your oracle at Bartebuss
     */
    private fun askOracle(question: String) {
        // No request is made while the fragment has no context.
        context?.let {
            AsyncLoaders.create<OracleAnswer>(it)
                .setOnStart {
                    // The heading and progress are shown before refreshUi, which redraws the rest
                    // without touching the heading text.
                    binding.oracleAnswerHeading.setText(R.string.the_oracle_is_thinking)
                    binding.oracleAnswerHeading.visibility = View.VISIBLE
                    binding.progressView.show()
                    binding.oracleAnswerWrapper.visibility = View.VISIBLE

                    refreshUi()
                }
                .setOnLoadExecute { api.askOracle(question) }
                .setOnSuccess { answer ->
                    // Create, update and save current question
                    OracleQuestion.loadByQuery(answer.question).apply {
                        // The stored question is looked up by the text the answer echoes back,
                        // then stamped with the current time and saved; that saved time feeds the
                        // recent list reloaded in the complete callback.
                        time = Calendar.getInstance().time
                        save()
                    }

                    currentAnswer = answer
                }
                .setOnError { _, _ ->
                    currentAnswer = OracleAnswer()
                }
                .setOnComplete {
                    // Hides the progress, marks the answer as given and reloads the recent list so
                    // the question just saved appears before the redraw.
                    binding.progressView.hide()
                    binding.oracleAnswerHeading.setText(R.string.the_oracle_has_spoken)

                    // Update the last queries
                    lastAdapter.updateQuestions(OracleQuestion.getLast())

                    refreshUi()
                }
                .execute()
        }
    }

    /**
     * Load the question for the query text and ask the oracle
     */
    private fun onSearch() {
        val question = binding.oracleQuery.text.toString().trim()

        // Blank or whitespace-only queries are ignored: nothing is loaded and no request is sent.
        if (question.isNotEmpty()) {
            currentQuestion = OracleQuestion.loadByQuery(question)
            // Scrolls to the top so the answer area is in view while the request runs.
            binding.scroller.smoothScrollTo(0, 0)

            askOracle(question)
        }
    }

    /**
     * Simply clear the search textview
     */
    private fun clearSearch() {
        binding.oracleQuery.setText("")
    }

    /**
     * Only the search IME action is consumed; returning false leaves other actions and key events
     * to their default handling.
     */
    private fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            onSearch()
            return true
        }
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = OracleFragmentBinding.inflate(inflater)

        api = BartebussAPI(inflater.context)

        // Setup adapter and listener for favorite recycler view
        favoriteAdapter = OracleQuestionAdapter(inflater.context).apply {
            // A tap in either list re-runs the stored query through showQuestion.
            setClickListener { _, _, item -> showQuestion(item) }
        }

        // Setup adapter and listener for last recycler view
        lastAdapter = OracleQuestionAdapter(inflater.context).apply {
            setClickListener { _, _, item -> showQuestion(item) }
        }

        // Setup favorite recycler view
        binding.oracleFavoriteQuestions.apply {
            // Nested scrolling is off so the list moves with the enclosing scroller instead of
            // scrolling on its own.
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            addItemDecoration(HorizontalDividerItemDecoration.Builder(context).colorResId(R.color.divider_color).build())
            adapter = favoriteAdapter
        }

        // Setup last recycler view
        binding.oracleLastQuestions.apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            addItemDecoration(HorizontalDividerItemDecoration.Builder(context).colorResId(R.color.divider_color).build())
            adapter = lastAdapter
        }

        // Listener on keyboard
        binding.oracleQuery.apply {
            setOnEditorActionListener { v, actionId, event ->
                onEditorAction(v, actionId, event)
            }
            addTextChangedListener(object: TextWatcher {
                // Only afterTextChanged acts, keeping the clear button in step with typing,
                // including the empty text set by clearSearch.
                override fun afterTextChanged(s: Editable) = updateClearButton()
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }
            })
        }

        // Clicks
        binding.askOracleButton.setOnClickListener { onSearchClick(it) }
        binding.oracleClear.setOnClickListener { onClearClick(it) }
        binding.oracleFavoriteButton.setOnClickListener { onFavoriteClick(it) }
        binding.oracleShareButton.setOnClickListener { onShareClick(it) }

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Both lists are reloaded on every resume so that stored changes appear, and this is done
        // before refreshUi reads the adapter counts.
        favoriteAdapter.updateQuestions(OracleQuestion.getFavorites())
        lastAdapter.updateQuestions(OracleQuestion.getLast())

        refreshUi()
    }
}
