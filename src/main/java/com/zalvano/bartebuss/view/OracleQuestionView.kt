/*
 * Shows an OracleQuestion by copying its query into the layout's question text. bind is the
 * BinderView override that fills the view.
 */
package com.zalvano.bartebuss.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import app.binding.OracleQuestionBinding
import com.zalvano.bartebuss.model.OracleQuestion

class OracleQuestionView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BinderView<OracleQuestion>(
    context, attr, defStyleAttr
) {

    private val binding = OracleQuestionBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    override fun bind(oracleQuestion: OracleQuestion) {
        binding.questionText.text = oracleQuestion.query
    }
}
