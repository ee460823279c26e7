package app.transit.list

/**
 * A row that shows when it is picked up for dragging and when it is let go.
 */
interface ExpandableItemView {
    fun onDragStarted()

    fun onDragEnded()
}
