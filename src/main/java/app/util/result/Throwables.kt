package app.util.result

import app.util.throwable.ThrowableSuppressor

/**
 * Self-suppression is skipped, because Throwable.addSuppressed throws IllegalArgumentException
 * when a throwable is given itself.
 */
fun Throwable.addSuppressedException(exception: Throwable) {
    // Check if adding the exception to itself can be avoided
    if (this !== exception) {
        ThrowableSuppressor.addSuppressed(this, exception)
    }
}
