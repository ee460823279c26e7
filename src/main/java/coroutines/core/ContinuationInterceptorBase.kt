/*
 * Abstract interceptor element stored under the ContinuationInterceptor key. Its companion Key is
 * polymorphic with ContinuationInterceptor as its base, so a lookup by ContinuationInterceptorBase
 * returns the installed interceptor only when it is this type.
 */
package coroutines.core

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

/**
 * Base continuation interceptor stored in a coroutine context under the [ContinuationInterceptor] key.
 */
@ExperimentalStdlibApi
public abstract class ContinuationInterceptorBase() : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {

    public companion object Key : AbstractCoroutineContextKey<ContinuationInterceptor, ContinuationInterceptorBase>(ContinuationInterceptor, { it as? ContinuationInterceptorBase })

    /**
     * Both supertypes provide get and minusKey. The ContinuationInterceptor versions are chosen
     * because they resolve polymorphic keys.
     */
    override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = super<ContinuationInterceptor>.get(key)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = super<ContinuationInterceptor>.minusKey(key)

    override fun toString(): String = "${this.classSimpleName}@${this.hexAddress}"
}
