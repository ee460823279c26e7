/*
 * A no-argument callback that, as a fun interface, accepts lambdas.
 */
package app.util.callback

fun interface Callback0 {
    fun invoke()
}
