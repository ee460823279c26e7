/*
 * Sorts quays and line schedules for display by comparing a primary key and then a tie-breaking
 * key. Each key is split into digit and non-digit runs.
 */
package app.widget

import com.zalvano.bartebuss.model.LineSchedule
import com.zalvano.bartebuss.model.Quay

/**
 * Orders quays by name, then id, and line schedules by line number, then destination. Runs of
 * digits compare by value, so line "2" comes before line "10".
 */
class QuayComparator : Comparator<Any> {

    override fun compare(a: Any, b: Any): Int {
        val byFirstKey = compareNatural(firstKey(a), firstKey(b))
        return if (byFirstKey != 0) byFirstKey else compareNatural(secondKey(a), secondKey(b))
    }

    private fun firstKey(item: Any): String = when (item) {
        is Quay -> item.getName()
        is LineSchedule -> item.lineNumber
        else -> item.toString()
    }

    private fun secondKey(item: Any): String = when (item) {
        is Quay -> item.quayId
        is LineSchedule -> item.destinationName ?: ""
        else -> ""
    }

    private fun compareNatural(a: String, b: String): Int {
        // Each string becomes alternating runs, so "10b" gives ["10", "b"], and "10b" against
        // "10a" ties on 10 and then orders b after a.
        val partsA = PARTS.findAll(a).map { it.value }.toList()
        val partsB = PARTS.findAll(b).map { it.value }.toList()
        for (i in 0 until minOf(partsA.size, partsB.size)) {
            val x = partsA[i]
            val y = partsB[i]
            // Runs compare by value only when both are digits. A digit run against a letter run
            // compares as text, so "2" sorts before "A".
            val result = if (x[0].isDigit() && y[0].isDigit()) {
                // BigInteger keeps runs longer than a Long from overflowing.
                x.toBigInteger().compareTo(y.toBigInteger())
            } else {
                x.compareTo(y, ignoreCase = true)
            }
            if (result != 0) return result
        }
        // When all shared runs match, the string with fewer runs sorts first: "A2" before "A2b".
        return partsA.size - partsB.size
    }

    private companion object {
        val PARTS = Regex("\\d+|\\D+")
    }
}
