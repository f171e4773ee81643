/*
 * Converts WebView requests into OkHttp requests and resolves HTTP redirects by hand.
 * resolveRedirects follows 301, 302 and 303 responses recursively and returns the last URL reached
 * with the headers carried along. toOkHttpRequest copies a WebResourceRequest's headers, sets the
 * cookie from CookieManager, and returns null if building fails.
 */
package com.dordavex.inkacast.presentation.extractor

import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import java.net.HttpURLConnection
import java.net.URL
import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import com.dordavex.inkacast.utils.contextapp.ContextApp

object WebRequests {
    init {
        // getFilesDir() creates the files directory if it is missing.
        ContextApp.getInstance().filesDir.parentFile.toString()
    }

    fun resolveRedirects(url: URL, headers: Map<String, String>): Pair<URL, Headers> {
        val newHeaders = headers.toMutableMap()
        try {
            val connection = url.openConnection() as HttpURLConnection

            // Redirects are followed here so each hop's Location and Access-Control-Allow-Origin
            // headers can be read.
            connection.instanceFollowRedirects = false

            for (header in newHeaders) {
                connection.setRequestProperty(header.key, header.value)
            }

            // A failed connect is ignored; reading responseCode tries again, and if that throws
            // the outer catch returns the current URL.
            try {
                connection.connect()
            } catch (t: Throwable) {
            }

            // Check for redirect status codes
            when (connection.responseCode) {
                HttpURLConnection.HTTP_MOVED_PERM, HttpURLConnection.HTTP_MOVED_TEMP, HttpURLConnection.HTTP_SEE_OTHER -> {
                    var newUrl = connection.getHeaderField("Location")
                    val origin = connection.getHeaderField("Access-Control-Allow-Origin")
                    if (newUrl.startsWith("/")) {
                        newUrl = if (newUrl.startsWith("//")) {
                            url.protocol + "://" + newUrl.removePrefix("//")
                        } else {
                            url.protocol + "://" + url.host + newUrl
                        }

                    }

                    // The allowed origin becomes the Referer for the next hop.
                    if (origin != null) {
                        newHeaders["Referer"] = origin
                    }

                    return resolveRedirects(URL(newUrl), newHeaders)

                }
            }
        } catch (_: Exception) { }

        return Pair(url, newHeaders.toHeaders())
    }

    fun toOkHttpRequest(request: WebResourceRequest): Request? {
        val url = request.url.toString()
        var okRequest: Request? = null

        val headers = request.requestHeaders
        var cookie = ""

        try {
            val cookieManager = CookieManager.getInstance()
            cookie = cookieManager.getCookie(url) ?: ""
        } catch (_: Throwable) { }

        // Overwrites any Cookie header, with an empty string when no cookie is found or
        // CookieManager fails.
        headers["Cookie"] = cookie

        // OkHttp rejects non-http(s) URLs and invalid header values, so these give null.
        try {

            okRequest = Request.Builder()
                .headers(headers.toHeaders())
                .url(url)
                .build()
        } catch (t: Throwable) {
        }
        return okRequest
    }
}
