package coroutines

import kotlinx.coroutines.CoroutineDispatcher

/**
 * A dispatcher for the main thread, with a variant that runs at once when already there.
 */
abstract class MainDispatcher : CoroutineDispatcher() {
    abstract fun immediateVariant(): MainDispatcher

    /**
     * The name given through toString, or null when there is none.
     */
    protected fun toStringOverride(): String? = null
}
