/*
 * Shows OracleQuestion items, each in a new OracleQuestionView; updateQuestions replaces the whole
 * contents, so an empty list empties the view.
 */
package app.transit.list

import android.content.Context
import android.view.ViewGroup
import com.zalvano.bartebuss.model.OracleQuestion
import com.zalvano.bartebuss.view.OracleQuestionView

class OracleQuestionAdapter(
    private val context: Context
) : ItemListAdapter<OracleQuestion, OracleQuestionView>() {
    fun updateQuestions(data: List<OracleQuestion>) {
        clearItems()
        addItems(data)
    }

    override fun createItemView(
        parent: ViewGroup,
        viewType: Int
    ): OracleQuestionView = OracleQuestionView(context)
}
