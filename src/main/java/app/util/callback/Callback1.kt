/*
 * A one-argument callback that, as a fun interface, accepts lambdas.
 */
package app.util.callback

fun interface Callback1<A> {
    fun invoke(a: A)
}
