/*
 * Serializable pair of two nullable values, printed as (first, second).
 */
package app.util.result

import java.io.Serializable

data class ObjectPair(val first: Any?, val second: Any?) : Serializable {

    override fun toString(): String {
        return "($first, $second)"
    }
}
