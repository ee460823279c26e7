// Stand-in for the request interceptor of the WTW utility library (not served): adds the API's
// authentication, if any, and sends the request.
package rest

import org.springframework.http.HttpRequest
import org.springframework.http.client.ClientHttpRequestExecution
import org.springframework.http.client.ClientHttpRequestInterceptor
import org.springframework.http.client.ClientHttpResponse

class RequestInterceptor(private val api: BaseApi) : ClientHttpRequestInterceptor {

    override fun intercept(request: HttpRequest, body: ByteArray, execution: ClientHttpRequestExecution): ClientHttpResponse {
        api.getAuthentication()?.let { request.headers.setAuthorization(it) }
        return execution.execute(request, body)
    }
}
