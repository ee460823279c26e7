/*
 * Rebuilds the pager for one trip, with a map tab first and a list tab second; both are given the
 * trip and the selected quay. The map camera starts at the centre of the trip's positions at zoom
 * 11.
 */
package app.transit.list

import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds
import com.zalvano.bartebuss.model.Quay
import com.zalvano.bartebuss.model.Trip
import exceptions.DistanceException
import app.map.ArgsTripListFragment
import app.map.ArgsTripMapFragment

class TripPagerAdapter internal constructor(context: FragmentActivity) : TabPagerAdapter(context) {

    fun setupTrip(trip: Trip, selectedQuay: Quay?) {
        clearFragments()

        val boundsBuilder = LatLngBounds.Builder()
        for (tripPoint in trip.tripList) {
            try {
                boundsBuilder.include(tripPoint.getPosition())
            } catch(e: DistanceException) {}


        }
        val bundle = Bundle()

        try {
            val options = GoogleMapOptions()
            options.camera(CameraPosition.Builder()
                    .target(boundsBuilder.build().center).zoom(11f).build())

            bundle.putParcelable("MapOptions", options)
        } catch (e: IllegalStateException) {
            // build throws IllegalStateException when no point was included. The message is then
            // shown, and the map fragment gets no MapOptions.
            Toast.makeText(getActivity(), e.message, Toast.LENGTH_SHORT).show()
        }


        addFragment(ArgsTripMapFragment.builder()
                .arg(bundle)
                .withTrip(trip)
                .withQuay(selectedQuay)
                .build())
        addFragment(ArgsTripListFragment.builder().withTrip(trip).withQuay(selectedQuay).build())
        // Called after both adds so the pager drops the previous setup's pages.
        notifyDataSetChanged()
    }


}
