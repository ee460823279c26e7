/*
 * Lets the user reorder list rows by dragging them up or down through ItemTouchHelper, with
 * swiping turned off. A drag starts on long press, and each onMove step passes the dragged and
 * target adapter positions to the MovableAdapter. When the row is an ExpandableItemView, it is
 * told when the drag starts and when it ends.
 */
package app.transit.list

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class SwipeDragCallback(
    private val adapter: MovableAdapter
) : ItemTouchHelper.Callback() {
    override fun onSelectedChanged(
        viewHolder: RecyclerView.ViewHolder?,
        actionState: Int
    ) {
        // Any non-idle state marks an ExpandableItemView as selected; clearView later calls
        // onDragEnded on it.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            (viewHolder?.itemView as? ExpandableItemView)?.onDragStarted()
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    /**
     * Left empty because swiping is disabled and the swipe flags are 0.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

    override fun clearView(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ) {
        super.clearView(recyclerView, viewHolder)
        (viewHolder.itemView as? ExpandableItemView)?.onDragEnded()
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int = ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun isLongPressDragEnabled(): Boolean = true

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Called each time the dragged row passes a neighbour; returning true tells
        // ItemTouchHelper the move was applied, so the next step starts from the new position.
        adapter.moveItem(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }
}
