/*
 * WebViewClient that feeds page loads and sub-resource requests into video detection and limits
 * navigation. onPageStarted clears the detected videos, sends an OkHttp copy of the page request
 * (Referer, User-Agent, WebView cookies) to handleRequest and registers the URL observers.
 * shouldInterceptRequest sends .m3u8/.mpd URLs straight to handleRequest and probes other
 * non-static URLs on the IO scheduler through VideoUrlSubscriber. The shouldOverrideUrlLoading
 * overloads keep main-frame navigation on the current base domain, except for Google searches.
 * onPageStarted and onPageFinished switch the website loading flag on and off.
 */
package com.dordavex.inkacast.presentation.extractor

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dordavex.inkacast.presentation.main_module.WebsiteViewModel
import com.dordavex.inkacast.utils.contextapp.ContextApp
import io.reactivex.rxjava3.core.Observable
import java.net.HttpCookie
import java.net.URISyntaxException
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import okhttp3.Request

open class VideoDetectionWebViewClient(
    val viewModel: VideoDetectionViewModel, val websiteViewModel: WebsiteViewModel
) : WebViewClient() {

    companion object {
        // Devuelve la penúltima etiqueta del host (p. ej. "example" de "www.example.com").
        @JvmStatic
        fun extractDomain(host: String): String {
            val parts = host.split(".")
            // Example: "localhost" has no dot, so it is returned unchanged.
            return if (parts.size >= 2) parts[parts.size - 2] else host
        }
    }


    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Pairs with the true set in onPageStarted.
        websiteViewModel.loading.value = false
        // Runs after every load and repeats every 500 ms in the page. It hides any element whose
        // computed z-index is at least 9999 or at most -9999. A non-numeric value such as "auto"
        // parses to NaN and counts as 0, so it stays visible. visibility:hidden keeps the
        // element's layout space.
        view?.evaluateJavascript(
            """
            (function() {
                function ocultarElementosConAltoZIndex() {
                    var elements = document.querySelectorAll('*');
                    for (var i = 0; i < elements.length; i++) {
                        var zIndex = parseInt(window.getComputedStyle(elements[i]).zIndex) || 0;
                        if (zIndex >= 9999 || zIndex <= -9999) {
                            elements[i].style.visibility = 'hidden';
                        }
                    }
                }
                setInterval(ocultarElementosConAltoZIndex, 500);
            })();
            """.trimIndent(), null
        )

    }


    /**
     * Kept as fields rather than built in onPageStarted, so every registration passes the same
     * instances.
     */
    private val pendingUrlsObserver =
        PendingUrlsObserver(
            viewModel
        )
    private val detectedUrlsObserver =
        DetectedUrlsObserver(
            viewModel
        )

    override fun onPageStarted(view: WebView, pageUrl: String, favicon: Bitmap?) {
        super.onPageStarted(view, pageUrl, favicon)
        websiteViewModel.loading.value = true
        // Stays null if OkHttp rejects the URL or any step below throws; then no page request is
        // sent.
        var requestBuilder: Request.Builder? = null
        val userAgent = view.settings.userAgentString
        // A new empty ordered set for each page, so videos found on the previous page are dropped.
        viewModel.videoInfos.set(LinkedHashSet<VideoInfo>())
        val cookiesStr =
            try { CookieManager.getInstance().getCookie(pageUrl) ?: "" } catch (e: Throwable) { "" }
        try {
            val cookieBuilder = StringBuilder()
            if (cookiesStr.isNotEmpty()) {
                // Each ";"-separated piece is reparsed and rewritten as name=value followed by
                // ";", dropping cookie attributes. A piece HttpCookie.parse rejects throws to the
                // outer catch and cancels the whole page request.
                for (part in cookiesStr.split(";")) {
                    for (c in HttpCookie.parse(part)) {
                        cookieBuilder.append(c.name + "=" + c.value + ";")
                    }
                }
            }
            requestBuilder = try {
                Request.Builder().apply {
                    // OkHttp's url() throws for anything that is not a valid http/https URL (for
                    // example about:blank); the builder then becomes null, and the ?. calls below
                    // skip the headers.
                    url(pageUrl.trim())
                }
            } catch (e: Exception) {
                null
            }
            val referer = "https://" + Uri.parse(pageUrl).host + "/"
            requestBuilder?.addHeader("Referer", referer)
            requestBuilder?.addHeader("User-Agent", userAgent)
            try {
                if (cookiesStr.isNotEmpty() && requestBuilder != null) {
                    requestBuilder.addHeader("Cookie", cookieBuilder.toString())
                }
            } catch (_: Exception) {
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            requestBuilder = null
        }
        val pageRequest = requestBuilder?.build()
        if (pageRequest != null) {
            // The page itself takes the same path as manifests, but with a null title and false as
            // the last argument, where .m3u8/.mpd URLs pass a title and true.
            viewModel.handleRequest(null, pageRequest, false)
        }
        Log.d("tesdevejrnir", "iniciooo aqui")
        // The same two observers on every page: the fields' registry keeps a callback once.
        viewModel.pendingUrls.addOnPropertyChangedCallback(
            pendingUrlsObserver
        )
        viewModel.detectedUrls.addOnPropertyChangedCallback(
            detectedUrlsObserver
        )
    }


    /**
     * WebView calls this off the UI thread. Every branch ends by returning super's result, so the
     * WebView still loads the resource itself and the detection here only observes.
     */
    override fun shouldInterceptRequest(
        view: WebView?, request: WebResourceRequest?
    ): WebResourceResponse? {
        val scheme = request?.url?.scheme
        // Reads as request == null || (not http and not https), so data:, blob: and similar
        // schemes skip detection.
        if (request == null || scheme != "http" && scheme != "https") {
            return super.shouldInterceptRequest(view, request)

        }
        val url = request.url.toString()
        val okHttpRequest = runCatching {
            WebRequests.toOkHttpRequest(
                request
            )
        }.getOrNull() ?: run {
            val builder = Request.Builder()
            builder.url(url)
            val userAgent = view?.settings?.userAgentString ?: ""
            builder.addHeader("User-Agent", userAgent)
            builder.build()
        }

        val lowercaseUrl = url.lowercase()

        // Matches the text anywhere in the lower-cased URL, including the query, so both "A.M3U8"
        // and "?src=a.m3u8" count.
        if (lowercaseUrl.contains(".m3u8") || lowercaseUrl.contains(".mpd")) {
            viewModel.handleRequest(
                "my title",
                okHttpRequest, true
            )
        } else {
            val requestUrl = okHttpRequest.url.toString()
            if (requestUrl.startsWith("http")) {
                val urlWithoutParams = requestUrl.split("?").first().trim()
                if (!viewModel.staticFilePattern.containsMatchIn(urlWithoutParams)) {
                    val headers = try {
                        // Copies the request headers for the probe; if the conversion throws, the
                        // probe goes out with no headers.
                        okHttpRequest.headers.toMap().toMutableMap()
                    } catch (_: Throwable) {
                        LinkedHashMap<String, String>()
                    }
                    val subscriber = VideoUrlSubscriber(
                        request = okHttpRequest,
                        viewModel = viewModel,
                        uriString = requestUrl,
                        headers = headers
                    )

                    // Fire-and-forget probe on the IO scheduler. VideoUrlSubscriber adds the URL
                    // to pendingUrls, and doOnDispose hooks RemoveUrlTask to remove it when the
                    // chain is disposed.
                    Observable.create(subscriber)
                        .subscribeOn(viewModel.schedulers.ioScheduler)
                        .doOnDispose(RemoveUrlTask(viewModel, okHttpRequest))
                        .subscribe()
                }
            }
        }

        return super.shouldInterceptRequest(view, request)
    }

    /**
     * Returning true stops the WebView from loading the URL, and false lets it load. The checks
     * run in order: no URL or scheme means load; non-http(s) schemes are blocked; sub-frames
     * always load; Google search results, as target or current page, always load; otherwise the
     * base domains are compared.
     */
    override fun shouldOverrideUrlLoading(
        view: WebView?, request: WebResourceRequest?
    ): Boolean {
        val uri = request?.url ?: return false
        val scheme = uri.scheme ?: return false

        // Solo se cargan en el WebView los esquemas http/https; el resto se bloquea.
        if (scheme != "http" && scheme != "https") return true

        // Only top-level navigation is restricted; iframes and other sub-frames load freely.
        if (!request.isForMainFrame) return false

        val urlString = request.url.toString()

        if (urlString.startsWith("intent://")) {
            try {
                val intent = Intent.parseUri(urlString, Intent.URI_INTENT_SCHEME)
                intent.getStringExtra("browser_fallback_url")?.let {
                    view?.loadUrl(it)
                } ?: intent.dataString?.let {
                    view?.loadUrl(it)
                }
            } catch (e: URISyntaxException) {
                Log.e("CustomWebViewClient", "Invalid intent URI: $urlString", e)
            }
            return true
        }

        if (urlString.contains("google.com/search", ignoreCase = true)) {
            return false
        }

        val mainUri = request.url
        val mainHost = mainUri.host ?: return false

        // Before the WebView has a URL, the site saved in preferences serves as the current page.
        val currentPageUrl = view?.url ?: ContextApp.getPrefs().getCurrentWebsite()
        val currentHost = Uri.parse(currentPageUrl).host ?: return false


        if (currentPageUrl.contains("google.com/search", ignoreCase = true)) {
            return false
        }

        val currentBaseDomain = extractDomain(currentHost)
        val targetBaseDomain = extractDomain(mainHost)

        return !targetBaseDomain.endsWith(currentBaseDomain)

    }

    /**
     * String overload with the same policy. The scheme test here is case-insensitive, and with no
     * frame information it applies to every frame.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url == null) return false

        val lowercaseUrl = url.lowercase()
        if (!lowercaseUrl.startsWith("http://") && !lowercaseUrl.startsWith("https://")) return true


        if (url.startsWith("intent://")) {
            try {
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                intent.getStringExtra("browser_fallback_url")?.let {
                    view?.loadUrl(it)
                } ?: intent.dataString?.let {
                    view?.loadUrl(it)
                }
            } catch (e: URISyntaxException) {
                Log.e("CustomWebViewClient", "Invalid intent URI: $url", e)
            }
            return true
        }

        if (url.contains("google.com/search", ignoreCase = true)) {
            return false
        }

        val newHost = Uri.parse(url).host ?: return false
        val currentUrl = view?.url ?: ContextApp.getPrefs().getCurrentWebsite()
        val currentHost = Uri.parse(currentUrl).host ?: return false

        // Permite navegación a Google
        if (currentUrl.contains("google.com/search", ignoreCase = true)) {
            return false
        }

        val currentDomain = extractDomain(currentHost)
        val newDomain = extractDomain(newHost)

        // The same suffix test on second-to-last host labels as in the request overload.
        return !newDomain.endsWith(currentDomain)

    }

}
