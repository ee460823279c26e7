/*
 * Runs coroutine blocks by posting each one to an Android Handler's queue. Each dispatcher is
 * paired with an "immediate" twin on the same handler, which immediateVariant returns. Equality,
 * hashing and naming all depend on the handler and that flag.
 */
package app.dispatch

import android.os.Handler
import kotlin.coroutines.CoroutineContext

class HandlerDispatcher private constructor(
    private val handler: Handler,
    private val name: String?,
    private val immediate: Boolean
) : CoroutineDispatcherBase() {

    /**
     * An immediate instance points to itself. Because of this, building the twin stops after one
     * extra object and does not recurse.
     */
    @Volatile
    private var _immediate: HandlerDispatcher? = if (immediate) this else null

    private val immediateDispatcher = _immediate
        ?: HandlerDispatcher(handler, name, true).also { _immediate = it }

    /**
     * Public callers always get the non-immediate form. The immediate form is reached only through
     * immediateVariant.
     */
    constructor(handler: Handler, name: String? = null) : this(handler, name, false)

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun immediateVariant(): HandlerDispatcher {
        return immediateDispatcher
    }

    /**
     * Equal when on the same handler and both immediate or both not.
     */
    override fun equals(other: Any?): Boolean {
        return other is HandlerDispatcher && other.handler == handler && other.immediate == immediate
    }

    /**
     * The hash uses only the handler's identity. A dispatcher and its immediate twin therefore
     * hash alike but stay unequal.
     */
    override fun hashCode(): Int {
        return System.identityHashCode(handler)
    }

    override fun toString(): String {
        // Falls back when toStringOverride returns null. For example, name "ui" with immediate set
        // gives "ui.immediate".
        return toStringOverride() ?: run {
            val value = name ?: handler.toString()
            if (immediate) "$value.immediate" else value
        }
    }
}
