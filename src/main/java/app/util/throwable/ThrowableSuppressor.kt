package app.util.throwable

import app.clock.Clock
import compat.SuppressionCompat
import java.util.TimeZone

object ThrowableSuppressor {
    private val platform = SuppressionCompat()

    fun addSuppressed(cause: Throwable, exception: Throwable) = platform.addSuppressed(cause, exception)

    /**
     * The system clock: its offset is the default time zone's current offset from UTC.
     */
    fun createSystemClock(): Clock = object : Clock() {
        override val offset: Int
            get() = TimeZone.getDefault().getOffset(System.currentTimeMillis())
    }
}
