/*
 * A search bar that shows and hides itself with a circular reveal, built around a toolbar whose
 * filter item holds a SearchView. expandSearch must run first, because it stores the root view
 * that centres every animation. It then reveals the bar, fills in a starting query and notifies
 * the listener. Typed or submitted text reaches onQueryChanged only when its trimmed length is
 * more than two characters. The navigation button and collapsing the filter item both lead to
 * collapseSearch, which animates the bar away and reports onSearchClosed.
 */
package com.zalvano.bartebuss.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import app.binding.SearchToolbarBinding
import com.zalvano.bartebuss.R

class SearchToolbar @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attr, defStyleAttr) {

    private val vb = SearchToolbarBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    /**
     * Set only by expandSearch and read by animateReveal to find the animation's centre.
     */
    private lateinit var myRootView: View
    private var listener: SearchToolbarListener? = null
    private lateinit var filterMenuItem: MenuItem
    private lateinit var searchEditText: EditText

    init {
        with (vb) {
            toolbar.inflateMenu(R.menu.search_menu)
            toolbar.setNavigationOnClickListener { view -> onNavigationClicked(this@SearchToolbar, view) }
            filterMenuItem = toolbar.menu.findItem(R.id.action_filter_search)
            // Returning true lets the action view expand and collapse. A collapse also hides the
            // whole bar.
            filterMenuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean = true

                override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                    onActionCollapsed(this@SearchToolbar)
                    return true
                }
            })

            val searchView = toolbar.menu.findItem(R.id.action_filter_search).actionView as SearchView
            searchView.isSubmitButtonEnabled = false
            // Submitting is handled the same way as typing, so the submit area is hidden.
            searchView.findViewById<View>(R.id.submit_area).visibility = View.GONE
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    val filterText = query.trim { it <= ' ' }
                    // The trimmed query needs at least three characters. "  ab " becomes "ab" and
                    // is dropped, while "abc" is passed on.
                    listener?.takeIf { filterText.length > 2 }?.onQueryChanged(filterText)
                    return true
                }

                override fun onQueryTextChange(query: String): Boolean {
                    val filterText = query.trim { it <= ' ' }
                    listener?.takeIf { filterText.length > 2 }?.onQueryChanged(filterText)
                    return true
                }
            })
            searchEditText = searchView.findViewById<EditText>(R.id.search_src_text)
            searchEditText.setTextColor(ContextCompat.getColor(context, R.color.text_color_primary))
            searchEditText.setHintTextColor(ContextCompat.getColor(context, R.color.text_color_secondary))
            searchEditText.setHint(R.string.stop_list_search_hint)

            val closeButton = searchView.findViewById<ImageView>(R.id.search_close_btn)
            closeButton.setImageResource(R.drawable.ic_clear_black_24dp)
            closeButton.setOnClickListener { view -> onClearClicked(this@SearchToolbar, view) }
        }
    }

    private fun onActionCollapsed(toolbar: SearchToolbar) {
        toolbar.collapseSearch()
    }

    private fun animateReveal(reveal: Boolean) {
        val coordinates = IntArray(2)
        myRootView.getLocationOnScreen(coordinates)
        // The x of the centre is the root view's screen x plus the midpoint of its left and right
        // edges, and y is the midpoint of its top and bottom. A root at screen x 0 with bounds 0,0
        // to 1080,200 gives (540, 100).
        val cx = coordinates[0] + (myRootView.right + myRootView.left) / 2
        val cy = (myRootView.top + myRootView.bottom) / 2
        // The toolbar's width is the full radius, which grows from 0 on reveal and shrinks to 0 on
        // hide.
        val radius = width.toFloat()

        val anim: Animator = if (reveal) {
            ViewAnimationUtils.createCircularReveal(this, cx, cy, 0f, radius)
        } else {
            ViewAnimationUtils.createCircularReveal(this, cx, cy, radius, 0f)
        }

        anim.duration = 300
        anim.addListener(CollapseAnimatorListener(reveal, this))

        // The bar is made visible before a reveal starts so the growing circle can be seen. Hiding
        // waits for the animation to end in CollapseAnimatorListener.
        if (reveal) {
            visibility = View.VISIBLE
        }

        anim.start()
    }

    private class CollapseAnimatorListener(
        private val reveal: Boolean,
        private val toolbar: SearchToolbar
    ) : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animator: Animator) {
            // Only the hiding animation changes visibility, setting INVISIBLE when it ends.
            if (!reveal) {
                super.onAnimationEnd(animator)
                toolbar.visibility = View.INVISIBLE
            }
        }
    }

    private fun collapseSearch() {
        // If the bar is already hidden, there is no second animation and no repeated
        // onSearchClosed.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            return
        }

        animateReveal(false)
        listener?.onSearchClosed()
    }

    private fun onNavigationClicked(toolbar: SearchToolbar, view: View) {
        toolbar.collapseSearch()
    }

    private fun onClearClicked(toolbar: SearchToolbar, v: View) {
        // Empties the query and gives the field focus again.
        toolbar.searchEditText.setText("")
        toolbar.searchEditText.requestFocus()
    }

    fun expandSearch(rootView: View, startingSearch: String?) {
        this.myRootView = rootView
        // Only a hidden bar is revealed, but onSearchOpened below still fires on every call.
        if (visibility != View.VISIBLE) {
            animateReveal(true)
            filterMenuItem.expandActionView()
        }
        searchEditText.setText(startingSearch)
        // Puts the cursor after the starting text.
        searchEditText.setSelection(searchEditText.text.toString().length)
        listener?.let { listener ->
            listener.onSearchOpened()
            // A non-empty starting query is sent at once. It is trimmed, but the three-character
            // minimum used while typing does not apply.
            if (!TextUtils.isEmpty(startingSearch)) {
                listener.onQueryChanged(searchEditText.text.toString().trim { it <= ' ' })
            }
        }
    }

    fun setListener(listener: SearchToolbarListener) {
        this.listener = listener
    }

    interface SearchToolbarListener {
        fun onSearchClosed()
        fun onSearchOpened()
        fun onQueryChanged(query: String)
    }

    companion object
}
