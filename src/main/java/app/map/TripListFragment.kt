/*
 * Shows a trip's points as a vertical list, marking and scrolling to the selected quay. Callers
 * set trip and selectedQuay before the view is created; the adapter built there passes point
 * selections to the hosting TripActivity and opens a schedule screen on click.
 */
package app.map

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.TripListFragmentBinding
import app.tabs.TripTab
import app.transit.list.TripListAdapter
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.activity.ScheduleActivity_
import com.zalvano.bartebuss.activity.TripActivity
import com.zalvano.bartebuss.model.Quay
import com.zalvano.bartebuss.model.Trip
import com.zalvano.bartebuss.model.TripPoint
import com.zalvano.bartebuss.view.TripListItemView

open class TripListFragment : SaveStateFragment(), TripTab {

    private lateinit var vb: TripListFragmentBinding

    protected lateinit var adapter: TripListAdapter

    /**
     * These are lateinit: reading either before it is assigned, as onCreateView does, throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var trip: Trip
    protected lateinit var selectedQuay: Quay

    /**
     * Null when the host is not a TripActivity or after onDetach; selections are then dropped.
     */
    private var activity: TripActivity? = null

    /**
     * Keeps the hosting TripActivity for trip point selection callbacks.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is TripActivity) {
            activity = context
        }
    }

    /**
     * Builds the list of the trip's points for the selected quay and positions it at the
     * adapter's selected index. Selecting a point is passed on to the hosting activity; clicking
     * a point opens its schedule.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        vb = TripListFragmentBinding.inflate(inflater)

        val context: Context = inflater.context
        // Also assigned to the field so subclasses can reach the adapter.
        val adapter = TripListAdapter(context).apply {
            setSelectedQuayId(selectedQuay.quayId)
            setTrips(trip.tripList)

            setSelectionListener { tripPoint: TripPoint ->
                activity?.showTripPoint(tripPoint)
            }

            // The destructured parameter takes the TripPoint's first component, named quayId here.
            setClickListener { _: Int, _: TripListItemView, (quayId): TripPoint ->
                ScheduleActivity_.createIntentBuilder(getContext()).withQuayId(quayId).start()
            }
        }.also { this.adapter = it }

        with(vb.tripList) {
            // Inside with, this.context is the RecyclerView's own context.
            layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
            setAdapter(adapter)
            // Starts with the selected point in view rather than at the top.
            scrollToPosition(adapter.selectedIndex)
        }
        return vb.rootView
    }

    override fun onDetach() {
        super.onDetach()
        activity = null
    }

    override fun getTitle(context: Context): String =
        context.getString(R.string.list)

    /**
     * Does nothing, so selections made elsewhere leave this list unchanged.
     */
    override fun onTripPointSelected(point: TripPoint) {
    }

}
