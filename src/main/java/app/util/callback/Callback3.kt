/*
 * A three-argument callback; as a fun interface it accepts lambdas.
 */
package app.util.callback

fun interface Callback3<A, B, C> {
    fun invoke(a: A, b: B, c: C)
}
