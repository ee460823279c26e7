package com.zalvano.bartebuss.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.transit.list.ItemViewHolder

/**
 * A list row that shows one item, bound by ItemListAdapter.
 */
abstract class BinderView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ItemViewHolder.ItemBinder<T>
