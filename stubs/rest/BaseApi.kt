// Stand-in for the REST base class of the WTW utility library (not served): only the members that
// BartebussAPI overrides or calls.
package rest

import android.content.Context
import android.net.ConnectivityManager
import java.io.IOException
import org.springframework.http.HttpAuthentication
import org.springframework.web.client.DefaultResponseErrorHandler
import org.springframework.web.client.RestTemplate

abstract class BaseApi {

    abstract val context: Context

    abstract val restTemplate: RestTemplate

    /** Sent with every request by RequestInterceptor; null sends none. */
    abstract fun getAuthentication(): HttpAuthentication?

    abstract fun getService(): Any

    /** Throws when the device has no connected network. */
    @Suppress("DEPRECATION")
    @Throws(IOException::class)
    fun checkNetwork() {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (connectivity.activeNetworkInfo?.isConnected != true) {
            throw IOException("No network connection")
        }
    }

    /** Error statuses (4xx, 5xx) throw from the call. */
    fun setDefaultErrorHandler() {
        restTemplate.errorHandler = DefaultResponseErrorHandler()
    }
}
