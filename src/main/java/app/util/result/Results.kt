/*
 * Wraps an exception in the Failure form that isFailure detects.
 */
package app.util.result

fun failure(exception: Throwable): Any? = OperationResult.Failure(exception)
