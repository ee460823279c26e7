package app.transit.list

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class SwipeDragCallback(
    private val adapter: MovableAdapter
) : ItemTouchHelper.Callback() {
    override fun A(
        viewHolder: RecyclerView.ViewHolder?,
        actionState: Int
    ) {
        // Any non-idle state marks an ExpandableItemView as selected; clearView later calls
        // onCleared on it.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            (viewHolder?.itemView as? ExpandableItemView)?.onSelected()
        }
        super.A(viewHolder, actionState)
    }

    /**
     * Swipes are ignored; nothing is removed.
     */
    override fun B(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

    override fun clearView(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ) {
        super.clearView(recyclerView, viewHolder)
        (viewHolder.itemView as? ExpandableItemView)?.onCleared()
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int = ItemTouchHelper.Callback.t(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun q(): Boolean = false

    override fun r(): Boolean = true

    override fun y(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        adapter.moveItem(viewHolder.k(), target.k())
        // Returns true after the adapter has moved the item.
        return true
    }
}
