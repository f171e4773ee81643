/*
 * Hands out an OkHttpClient that follows the stored proxy setting. It rebuilds the client from the
 * base client whenever host, port or credentials differ from the last seen config, and otherwise
 * reuses the cached one.
 */
package app.proxy

import java.net.InetSocketAddress
import java.net.Proxy
import java.nio.charset.StandardCharsets

import okhttp3.OkHttpClient

import okio.ByteString.Companion.toByteString

class ProxyRouter(
    baseClient: OkHttpClient?,
    val proxyManager: ProxyManager
) {
    val baseClient: OkHttpClient?
    var cachedClient: OkHttpClient? = null
    var config: ProxyConfig

    fun resolveClient(): OkHttpClient {

        val newConfig: ProxyConfig = proxyManager.loadConfig()

        // The client is rebuilt when the host, port or credentials change or nothing is cached.
        if (newConfig.host != config.host || newConfig.port != config.port || cachedClient == null ||
            newConfig.user != config.user || newConfig.password != config.password) {
            config = newConfig

            val authConfig = proxyManager.loadConfig()
            // Credentials are encoded as ISO-8859-1 bytes of "user:password" and then as Base64,
            // for example "a" and "b" give "Basic YTpi".
            val credentials =
                "${authConfig.user}:${authConfig.password}".toByteArray(charset = StandardCharsets.ISO_8859_1)
            val proxyCredentials = "Basic ${credentials.toByteString().base64()}"

            val proxyAuthHeader = ProxyAuthHeader(proxyCredentials)

            // A blank config yields a plain copy of the base client with no proxy or proxy
            // authenticator.
            cachedClient = if (newConfig == ProxyConfig()) {
                baseClient?.newBuilder()!!.build()
            } else {
                // A port that does not parse as an integer, such as "", falls back to port 1.
                baseClient?.newBuilder()
                    ?.proxy(
                        Proxy(
                            Proxy.Type.HTTP,
                            InetSocketAddress(newConfig.host, newConfig.port.toIntOrNull() ?: 1)
                        )
                    )
                    ?.proxyAuthenticator(proxyAuthHeader)!!
                    .build()
            }
        }
        return cachedClient!!
    }

    /**
     * cachedClient starts as null, so the first resolveClient call always builds a client.
     */
    init {
        this.baseClient = baseClient
        config = proxyManager.loadConfig()
    }
}
