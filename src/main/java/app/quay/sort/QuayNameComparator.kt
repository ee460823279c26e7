/*
 * Orders quays alphabetically by name, ignoring case (compareTo with ignoreCase true).
 */
package app.quay.sort

import com.zalvano.bartebuss.model.Quay
import java.util.Comparator

class QuayNameComparator : Comparator<Quay> {

	override fun compare(lhs: Quay, rhs: Quay): Int {
		return lhs.getName().compareTo(rhs.getName(), true)
	}
}
