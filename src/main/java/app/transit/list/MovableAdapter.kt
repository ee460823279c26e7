package app.transit.list

/**
 * An adapter whose items the user can drag to another position.
 */
interface MovableAdapter {
    fun moveItem(fromPosition: Int, toPosition: Int)
}
