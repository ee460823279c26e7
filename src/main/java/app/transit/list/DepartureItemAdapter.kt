/*
 * Binds departure wrappers into DepartureListItemView rows and sends clicks and long clicks on
 * each row's inner wrapper view to dispatchClick and dispatchLongClick. createItemView builds a
 * new view for each holder. bindItem fills that view from the wrapper's forecast and attaches the
 * listeners. getItemCount limits the count reported to RecyclerView with a bound of 20, even when
 * more items are held.
 */
package app.transit.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.model.DepartureWrapper
import app.util.math.IntMath
import com.zalvano.bartebuss.view.DepartureListItemView

class DepartureItemAdapter(
    val context: Context
) : ItemListAdapter<DepartureWrapper, DepartureListItemView>() {

    private fun onItemClick(
        holder: ItemViewHolder,
        view: DepartureListItemView,
        wrapper: DepartureWrapper
    ) {
        // adapterPosition is read when the click happens, so it still matches the row after moves
        // that followed binding.
        dispatchClick(holder.adapterPosition, view, wrapper)
    }

    private fun onItemLongClick(
        holder: ItemViewHolder,
        view: DepartureListItemView,
        wrapper: DepartureWrapper
    ): Boolean = dispatchLongClick(holder.adapterPosition, view, wrapper)

    override fun bindItem(holder: ItemViewHolder, position: Int) {
        val wrapper = getItems()[position] as DepartureWrapper
        val view = holder.view as DepartureListItemView
        view.bind(wrapper.forecast)
        // requireViewById throws if the row has no child with the id wrapper; the listeners go on
        // that child, not on the row root.
        val content = ViewCompat.requireViewById<View>(view, R.id.wrapper)
        // The holder is passed rather than the position, so holder.adapterPosition is read when
        // the click happens.
        content.setOnClickListener { onItemClick(holder, view, wrapper) }
        content.setOnLongClickListener { onItemLongClick(holder, view, wrapper) }
    }

    override fun createItemView(
        parent: ViewGroup,
        viewType: Int
    ): DepartureListItemView = DepartureListItemView(context)

    /**
     * The held count and 20 pass through IntMath.atMost, so rows beyond that bound are never
     * requested for binding.
     */
    override fun getItemCount(): Int = IntMath.atMost(super.getItemCount(), 20)

    /**
     * Binding goes straight to bindItem with the holder and position RecyclerView supplies.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        bindItem(holder, position)
    }

    companion object
}
