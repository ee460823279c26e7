/*
 * Holds the fine and coarse location permission names and checks whether any permission is
 * granted, either from request results or from the live state.
 */
package app.widget

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object LocationPermissions {

    @JvmField
    val LOCATION_PERMISSIONS = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")

    @JvmStatic
    fun hasAnyGranted(vararg results: Int): Boolean {
        for (result in results) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                 return true
            }
        }
        return false
    }

    @JvmStatic
    fun hasAnyPermission(context: Context?, vararg permissions: String): Boolean {
        // A null context counts as not granted. Granting coarse location alone is enough to return
        // true.
        if (context == null) {
            return false
        }

        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true
            }
        }

        return false
    }
}
