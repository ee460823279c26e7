package app.transit.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.model.DepartureWrapper
import com.zalvano.bartebuss.view.DepartureItemView
import e4.d_2

class DepartureItemAdapter(
    val context: Context
) : ItemListAdapter() {

    private fun onItemClick(
        holder: ItemViewHolder,
        view: DepartureItemView,
        wrapper: DepartureWrapper
    ) {
        dispatchClick(holder.k(), view, wrapper)
    }

    private fun onItemLongClick(
        holder: ItemViewHolder,
        view: DepartureItemView,
        wrapper: DepartureWrapper
    ): Boolean = dispatchLongClick(holder.k(), view, wrapper)

    /**
     * Listeners are reset on every bind, so they capture the wrapper currently bound to this
     * holder. They go on the R.id.wrapper child rather than the whole item view.
     */
    override fun bindItem(holder: ItemViewHolder, position: Int) {
        // Every item must be a DepartureWrapper; anything else throws ClassCastException here.
        val wrapper = getItems()[position] as DepartureWrapper
        val view = holder.getView() as DepartureItemView
        view.bind(wrapper)
        val content = view.findViewById<View>(R.id.wrapper)
        // The holder is passed rather than the position, so holder.k() is read when the click
        // happens.
        content.setOnClickListener { onItemClick(holder, view, wrapper) }
        content.setOnLongClickListener { onItemLongClick(holder, view, wrapper) }
    }

    override fun createItemView(
        parent: ViewGroup,
        viewType: Int
    ): DepartureItemView = DepartureItemView(context)

    override fun getItemCount(): Int = d_2.b(super.getItemCount(), 20)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder reaching here must be an ItemViewHolder.
        bindItem(holder as ItemViewHolder, position)
    }

    companion object
}
