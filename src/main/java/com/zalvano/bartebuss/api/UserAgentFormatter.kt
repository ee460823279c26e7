/*
 * Builds the User-Agent header value as app name, version, device model and device name, and
 * Android release, giving the form "<app name>/<versionName> (<versionCode>) <model>/<device>
 * Android/<release>".
 */
package com.zalvano.bartebuss.api

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.zalvano.bartebuss.R

object UserAgentFormatter {

    private fun getVersion(context: Context): String {
        val pm = context.packageManager
        // If the package manager cannot find the app's own package, the version part becomes "?"
        // and the header is still built.
        return try {
            val packageInfo = pm.getPackageInfo(context.packageName, 0)
            packageInfo.versionName + " (" + packageInfo.versionCode + ")"
        } catch (e: PackageManager.NameNotFoundException) {
            "?"
        }

    }

    fun getUserAgent(context: Context): String {
        return context.getString(R.string.app_name) + "/" + getVersion(context) + " " + Build.MODEL + "/" + Build.DEVICE + " Android/" + Build.VERSION.RELEASE
    }

}
