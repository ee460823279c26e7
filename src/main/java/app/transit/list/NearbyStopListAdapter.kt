/*
 * Lists stops (Quay) sorted either by distance from a location or by name, optionally capped to a
 * number of rows. The sort mode and the last location are kept in StopListPrefs_ and restored when
 * the adapter is created, so the list reopens as it was left. Changing the location or the mode
 * reorders the shared item list in place and redraws it.
 */
package app.transit.list

import android.content.Context
import android.view.ViewGroup
import com.google.android.gms.maps.model.LatLng
import com.zalvano.bartebuss.model.Quay
import com.zalvano.bartebuss.prefs.StopListPrefs_
import com.zalvano.bartebuss.view.StopListItemView
import app.quay.sort.QuayDistanceComparator
import app.quay.sort.QuayNameComparator
import app.util.math.IntMath
import java.util.Collections

class NearbyStopListAdapter(private val context: Context) : ItemListAdapter<Quay, StopListItemView>() {

    enum class SortMode {
        DISTANCE,
        NAME
    }
    private var sortMode = SortMode.DISTANCE
    private val distanceComparator = QuayDistanceComparator()
    private val nameComparator = QuayNameComparator()

    private var location: LatLng? = null

    private var maxItems: Int = 0

    private val prefs = StopListPrefs_(context)

    init {

        // sortMode starts as DISTANCE, so a stored DISTANCE counts as no change and triggers no
        // sort; the list is still empty here anyway.
        setSortMode(SortMode.valueOf(prefs.sortMode().get()))

        location = LatLng(
                prefs.latitude().get().toDouble(),
                prefs.longitude().get().toDouble())
    }

    override fun bindItem(viewHolder: ItemViewHolder, position: Int) {
        super.bindItem(viewHolder, position)
        (viewHolder.view as StopListItemView).bindQuay(getItem(position) as Quay, this.location)
    }

    override fun createItemView(parent: ViewGroup, viewType: Int): StopListItemView {
        return StopListItemView(context)
    }


    fun setMaxItems(limit: Int) {
        maxItems = limit
    }

    fun setLocation(location: LatLng?) {
        if(location != null)
            // Stored as floats, so the restored location loses some precision. A null location is
            // not stored, and the previously saved one stays in prefs.
            prefs.edit().latitude().put(location.latitude.toFloat()).longitude().put(location.longitude.toFloat()).apply()
        this.location = location
        if (SortMode.DISTANCE == sortMode) {
            sortItems()
        }
    }

    fun setSortMode(mode: SortMode) {
        prefs.edit().sortMode().put(mode.name).apply()
        val changed = sortMode != mode
        sortMode = mode
        if (changed)
            sortItems()
    }

    @Suppress("UNCHECKED_CAST")
    fun sortItems() {
        val mode = sortMode
        val location = this.location
        // In DISTANCE mode without a location the order is left as it is, yet the list is still
        // redrawn.
        if (SortMode.DISTANCE == mode && location != null) {
            distanceComparator.setOrigin(location)
            // Sorting happens before the getItemCount cap is applied, so the shown rows are the
            // first maxItems in the current order.
            Collections.sort(getItems() as MutableList<Quay>, distanceComparator)
        } else if (SortMode.NAME == mode) {
            Collections.sort(getItems() as MutableList<Quay>, nameComparator)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // a positive limit caps the number of shown items
        return if (maxItems > 0)
            // With maxItems 10, a list of 30 shows 10 and a list of 5 shows 5.
            IntMath.atMost(super.getItemCount(), maxItems)
        else
            super.getItemCount()
    }

}
