/*
 * Shows the favourite quays and lets the user reorder them. updateStops reloads the list from
 * FavoriteStopsStorage. moveItem is reached through the MovableAdapter interface during drags. It
 * moves the quay both in storage and in the held list, then tells RecyclerView about the move.
 */
package app.transit.list

import android.content.Context
import android.view.ViewGroup
import com.zalvano.bartebuss.model.Quay
import com.zalvano.bartebuss.prefs.FavoriteStopsStorage
import com.zalvano.bartebuss.prefs.FavoriteStopsStorage_
import com.zalvano.bartebuss.view.StopListItemView
import java.util.Collections

class StopListAdapter(
    private val context: Context
) : ItemListAdapter<Quay, StopListItemView>(), MovableAdapter {
    private val favoriteStops: FavoriteStopsStorage = FavoriteStopsStorage_.getInstance_(context)

    fun updateStops() {
        clearItems()
        addItems(favoriteStops.getQuays())
    }

    override fun createItemView(
        parent: ViewGroup,
        viewType: Int
    ): StopListItemView = StopListItemView(context)

    override fun moveItem(fromPosition: Int, toPosition: Int) {
        // Storage gets the same two positions as the list, so the two stay in the same order as
        // long as they started equal after updateStops.
        favoriteStops.moveFavoriteQuay(fromPosition, toPosition)
        // Move the item through the list one neighbour swap at a time.
        if (fromPosition < toPosition) {
            // Moving from 1 to 4 swaps (1,2), (2,3), (3,4), which carries the item to 4 and shifts
            // the three items between one place up.
            for (i in fromPosition until toPosition) {
                Collections.swap(getItems(), i, i + 1)
            }
        } else if (toPosition + 1 <= fromPosition) {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(getItems(), i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
    }
}
