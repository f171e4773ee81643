/*
 * Answers an OkHttp proxy challenge by resending the challenged request with the fixed
 * Proxy-Authorization value passed in at construction.
 */
package app.proxy

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class ProxyAuthHeader(
    private val proxyCredentials: String
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request {
        val original = response.request

        return original.newBuilder()
            .header("Proxy-Authorization", proxyCredentials)
            .build()
    }
}
