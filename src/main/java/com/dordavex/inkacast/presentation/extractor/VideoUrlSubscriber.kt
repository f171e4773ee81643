/*
 * Background probe for one intercepted URL. It marks the URL pending, follows redirects through
 * WebRequests.resolveRedirects, and fetches the final URL with the original headers plus WebView
 * cookies through the proxy router's client, timed by Firebase Performance. If the response is
 * neither 401 nor 403 and its body contains "video", the URL is reported through
 * detectDirectVideo. It emits no items and always ends with onComplete.
 */
package com.dordavex.inkacast.presentation.extractor

import android.net.Uri
import android.webkit.CookieManager
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import java.net.URL
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request

class VideoUrlSubscriber(
    val request: Request,
    val viewModel: VideoDetectionViewModel,
    val uriString: String,
    val headers: Map<String, String>
) : ObservableOnSubscribe<VideoInfo> {
    override fun subscribe(emitter: ObservableEmitter<VideoInfo>) {
        // Adds the URL, then sets a fresh copy so the field sees a new value and notifies its
        // listeners. If the field holds null, nothing is added and null is set back.
        val pendingUrls = viewModel.pendingUrls.get()
        pendingUrls?.add(request.url.toString())
        viewModel.pendingUrls.set(
            pendingUrls?.toMutableSet()
        )
        // A malformed URL or a failing redirect lookup leaves the result empty; the probe then
        // skips straight to onComplete.
        val result = runCatching { WebRequests.resolveRedirects(URL(Uri.parse(uriString).toString()), headers) }

        result.getOrNull()?.let { pair ->
            val finalUrl = pair.first


            // Cookies for the final URL are tried first, then those for the original URL. If
            // neither exists or CookieManager throws, the string is empty.
            val cookiesString = run {
                try {
                    CookieManager.getInstance().getCookie(finalUrl.toString())
                        ?: CookieManager.getInstance().getCookie(
                            uriString
                        ) ?: ""
                } catch (t: Throwable) {
                    ""
                }
            }
            val headerMap = headers.toMutableMap()
            // Replaces any header keyed exactly "Cookie" from the intercepted request.
            if (cookiesString.isNotEmpty()) headerMap["Cookie"] = cookiesString


            runCatching {
                // Invalid header names or values make toHeaders throw; the surrounding runCatching
                // then prints the error and the probe ends.
                val requestWithCookies = Request.Builder().url(finalUrl).headers(headerMap.toHeaders()).build()
                FirebasePerfOkHttpClient.execute(
                    viewModel.proxyRouter.resolveClient().newCall(requestWithCookies)
                ).use { response ->
                    val text = response.body?.string().toString()

                    response.body?.close()
                    // 401 and 403 responses are ignored. Any other status with "video" anywhere in
                    // the body is reported, together with the headers from resolveRedirects.
                    if (response.code != 403 && response.code != 401) {
                        if (text.contains("video")) {
                            viewModel.detectDirectVideo(
                                finalUrl,
                                requestWithCookies.url.toString(),
                                pair.second.toMap()
                            )
                        }

                    }
                }
            }.exceptionOrNull()?.printStackTrace()
        }

        // Reached on success and on every failure path, so subscribers only ever see completion.
        emitter.onComplete()
    }

}
