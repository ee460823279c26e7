/*
 * Encodes an outcome as an untyped value: a success is the value itself and a failure is a Failure
 * wrapping the exception.
 */
package app.util.result

import java.io.Serializable

sealed class OperationResult : Serializable {

    data class Failure @PublishedApi internal constructor(@JvmField val exception: Throwable) : Serializable {

        override fun toString(): String {
            return "Failure($exception)"
        }
    }

    @PublishedApi
    internal companion object {
        /**
         * Null counts as success too.
         */
        fun isSuccess(result: Any?): Boolean = result !is Failure
        fun isFailure(result: Any?): Boolean = result is Failure
        fun <R> success(value: R): Any? = value
    }
}
