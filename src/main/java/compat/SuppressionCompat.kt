/*
 * Attaches a suppressed exception to a cause. It uses Throwable.addSuppressed when the Android API
 * level, read by reflection, is at least 19 or cannot be read. Otherwise it defers to
 * PlatformSupport. SdkVersion reads the level once, when it is first used.
 */
package compat

import java.lang.reflect.InvocationTargetException
import platform.PlatformSupport

open class SuppressionCompat : PlatformSupport() {
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    private fun isAtLeast(level: Int): Boolean {
        val sdkInt = SdkVersion.sdkInt
        // An unknown level counts as new enough, so where android.os.Build can't be loaded the
        // direct addSuppressed call is used.
        return if (sdkInt != null) sdkInt >= level else true
    }

    private object SdkVersion {
        val sdkInt: Int?

        init {
            // Build.VERSION.SDK_INT read by reflection; null when it can't be read or isn't positive.
            val result = try {
                Class.forName("android.os.Build\$VERSION")
                    .getField("SDK_INT")
                    .get(null) as? Int
            } catch (_: Throwable) {
                null
            }
            // Zero or negative values are treated like a failed read and become null.
            sdkInt = if (result?.let { it > 0 } == true) result else null
        }
    }
}
