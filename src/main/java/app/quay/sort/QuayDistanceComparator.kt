/*
 * Orders quays by distance from a settable origin, nearest first. A quay whose distance lookup
 * throws DistanceException sorts as infinitely far, after any finite distance.
 */
package app.quay.sort

import com.google.android.gms.maps.model.LatLng
import exceptions.DistanceException
import com.zalvano.bartebuss.model.Quay
import java.util.Comparator

class QuayDistanceComparator(private var origin: LatLng? = null) : Comparator<Quay> {

	override fun compare(lhs: Quay, rhs: Quay): Int {
		// The infinity default makes two unmeasurable quays compare equal.
		var lhsDistance = Double.POSITIVE_INFINITY

		try {
			lhsDistance = lhs.getDistance(origin)
		} catch (e: DistanceException) {
			// ignore
		}

		var rhsDistance = Double.POSITIVE_INFINITY

		try {
			rhsDistance = rhs.getDistance(origin)
		} catch (e: DistanceException) {
			// ignore
		}

		return lhsDistance.compareTo(rhsDistance)
	}

	fun setOrigin(origin: LatLng?) {
		this.origin = origin
	}
}
