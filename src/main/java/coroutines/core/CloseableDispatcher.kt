package coroutines.core

import java.io.Closeable
import kotlin.coroutines.AbstractCoroutineContextKey

/**
 * Closeable variant of [ContinuationInterceptorBase] with its own context key.
 */
@ExperimentalStdlibApi
public abstract class CloseableDispatcher() : ContinuationInterceptorBase(), Closeable {

    /**
     * Sub-key of the base key, so a lookup by it succeeds only for a CloseableDispatcher.
     */
    public companion object Key : AbstractCoroutineContextKey<ContinuationInterceptorBase, CloseableDispatcher>(ContinuationInterceptorBase, { it as? CloseableDispatcher })
}
