/*
 * Lists the stops of one trip (TripPoint) and highlights the row whose quayId matches the selected
 * quay. The callback given to each row passes that row's TripPoint to the selection listener.
 */
package app.transit.list

import android.content.Context
import android.view.ViewGroup
import com.zalvano.bartebuss.model.TripPoint
import com.zalvano.bartebuss.view.TripListItemView
import app.util.callback.Callback0
import app.util.callback.Callback1

class TripListAdapter(val context: Context) : ItemListAdapter<TripPoint, TripListItemView>() {
    private var selectedQuayId: String = ""
    var selectedIndex = 0
        private set
    private var selectionListener: Callback1<TripPoint>? = null

    override fun bindItem(viewHolder: ItemViewHolder, position: Int) {
        super.bindItem(viewHolder, position)
        (viewHolder.view as TripListItemView).bindTripPoint(
            getItem(position) as TripPoint,
            position,
            itemCount,
            position == selectedIndex,
            object : Callback0 {
                override fun invoke() {
                    // Looks the item up by adapterPosition at call time rather than by the bound
                    // position, so it follows rows that have moved.
                    selectionListener?.invoke(getItem(viewHolder.adapterPosition) as TripPoint)
                }
            })
    }

    override fun createItemView(parent: ViewGroup, viewType: Int): TripListItemView {
        return TripListItemView(context)
    }

    fun setSelectedQuayId(selectedQuayId: String) {
        // Only setTrips reads this, so it must be set before setTrips is called to affect the
        // highlight.
        this.selectedQuayId = selectedQuayId
    }

    @Suppress("UNCHECKED_CAST")
    fun setTrips(tripPoints: ArrayList<TripPoint>) {
        clearItems()
        // Stays -1, highlighting no row, when no quayId matches.
        selectedIndex = -1
        addItems(tripPoints)

        for (index in 0 until itemCount) {
            val tripPoint = getItem(index) as TripPoint

            // With several matches the last one wins. For quays A, B, C with B selected,
            // selectedIndex becomes 1.
            if(tripPoint.quayId == selectedQuayId) {
                selectedIndex = index
            }
        }
        notifyDataSetChanged()
    }

    fun setSelectionListener(listener: Callback1<TripPoint>) {
        this.selectionListener = listener
    }

}
