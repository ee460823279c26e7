/*
 * Exposes an offset through a companion object that forwards every read to the clock built by
 * ThrowableSuppressor.
 */
package app.clock

import app.util.throwable.ThrowableSuppressor
import java.io.Serializable

abstract class Clock {
    abstract val offset: Int

    companion object : Clock(), Serializable {
        private val system: Clock = ThrowableSuppressor.createSystemClock()

        override val offset: Int
            get() = system.offset
    }
}
