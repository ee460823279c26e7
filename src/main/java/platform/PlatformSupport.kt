package platform

import java.lang.reflect.InvocationTargetException

/**
 * Platform calls that differ between API levels; this base works on every level.
 */
open class PlatformSupport {
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        Throwable::class.java.methods.firstOrNull { it.name == "addSuppressed" }?.invoke(cause, exception)
    }
}
