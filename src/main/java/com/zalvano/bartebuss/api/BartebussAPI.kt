/*
 * Wraps the generated BartebussService_ REST client for the trip backend and converts every
 * failure from its calls into a BartebussApiException. The restTemplate getter reads the service's
 * own template, so the error handler and the header interceptor installed in init apply to every
 * service call. getTrip and askOracle call the service directly, while go first runs checkNetwork
 * and then lets the caller pick any service method.
 */
package com.zalvano.bartebuss.api

import android.content.Context
import com.zalvano.bartebuss.model.OracleAnswer
import com.zalvano.bartebuss.model.Trip
import exceptions.BartebussApiException
import java.util.Date
import java.util.Locale
import org.springframework.http.MediaType
import org.springframework.http.client.ClientHttpRequestInterceptor
import org.springframework.web.client.RestTemplate
import rest.BaseApi
import rest.RequestInterceptor

class BartebussAPI(private val ctx: Context) : BaseApi() {

    /**
     * Each BartebussAPI creates its own service, and TripActivity builds a new API object for each
     * load.
     */
    private var service: BartebussService = BartebussService_(ctx)

    override val context: Context
        get() = ctx

    override val restTemplate: RestTemplate
        get() = service.restTemplate

    // No authentication is used for this backend
    override fun getAuthentication(): Nothing? {
        return null
    }

    override fun getService(): BartebussService {
        return service
    }

    fun askOracle(question: String): OracleAnswer {
        try {
            return service.askOracle(question)
        } catch (ex: Exception) {
            throw BartebussApiException.getInstance(ex)
        }

    }

    fun getTrip(quayId: String, tripId: String, date: String): Trip {
        try {
            return service.getTrip(quayId, tripId, date)
        } catch (ex: Exception) {
            throw BartebussApiException.getInstance(ex)
        }

    }

    /**
     * Unlike the two fixed calls, this one runs checkNetwork first, and a failure there is
     * converted the same way as a failure inside call.
     */
    fun <T> go(call: (BartebussService) -> T): T {
        try {
            checkNetwork()
            return call.invoke(service)
        } catch (ex: Exception) {
            throw BartebussApiException.getInstance(ex)
        }

    }

    init {
        setDefaultErrorHandler()
        // Adds client identification headers to every request
        restTemplate.setInterceptors(
                listOf(ClientHttpRequestInterceptor { request, body, execution ->
                    request.headers.run {
                        setUserAgent(UserAgentFormatter.getUserAgent(ctx))
                        // The Date header carries the moment the request is sent, in epoch
                        // milliseconds.
                        setDate(Date().time)
                        setAcceptLanguage(Locale.getDefault().language)
                        // Sends the content type as application/json with a version=1 parameter.
                        setContentType(MediaType(MediaType.APPLICATION_JSON, mapOf("version" to "1")))
                    }
                    // Once the headers are set, RequestInterceptor receives the request, body and
                    // execution chain.
                    RequestInterceptor(this).intercept(request, body, execution)
                }))
    }

    companion object {
        const val GCLOUD_BACKEND_URL = "https://transit-backend.example"
    }
}
