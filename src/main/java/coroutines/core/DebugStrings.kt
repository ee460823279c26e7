/*
 * Short identity strings for debug output: the class's simple name and its identity hash in hex.
 */
package coroutines.core

internal val Any.classSimpleName: String
    get() = this::class.java.simpleName

internal val Any.hexAddress: String
    get() = Integer.toHexString(System.identityHashCode(this))
