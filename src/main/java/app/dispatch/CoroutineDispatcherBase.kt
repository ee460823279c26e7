/*
 * Sealed base, so only this package's dispatchers can extend MainDispatcher.
 */
package app.dispatch

import coroutines.MainDispatcher

sealed class CoroutineDispatcherBase : MainDispatcher()
