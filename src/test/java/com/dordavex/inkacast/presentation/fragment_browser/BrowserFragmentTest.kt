/*
 * Robolectric tests for the browser screen that MainActivity starts, backed by a JDK HttpServer on
 * a free loopback port. The server picks the content type and body from the path suffix. Requests
 * under /files/ block on a latch until the test counts it down. The tests call the WebView's
 * client and download listener themselves through Robolectric shadows, then wait on the main
 * looper for view models, services or files to catch up. Teardown destroys the activity, releases
 * the latch, resets the night mode, stops the server and calls forgetDatabase, in that order.
 */
package com.dordavex.inkacast.presentation.fragment_browser

import com.dordavex.inkacast.forgetDatabase
import com.dordavex.inkacast.freshMediaRouter
import android.net.Uri
import android.os.Environment
import android.os.Looper.getMainLooper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.dordavex.inkacast.R
import com.dordavex.inkacast.databinding.FragmentBrowserBinding
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.services.DownloadMp4Service.DownloadMp4Service
import com.dordavex.inkacast.presentation.main_module.WebsiteViewModel
import com.sun.net.httpserver.HttpServer
import extract.ExtractViewModel
import web.CustomDownloadListener
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.Authenticator
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.net.URL
import java.util.Base64
import android.webkit.WebSettings
import com.dordavex.inkacast.presentation.extractor.SettingsPrefs
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/** The browser screen as MainActivity starts it, with pages served from this machine. */
@RunWith(RobolectricTestRunner::class)
class BrowserFragmentTest {
    /**
     * These are set in start() before every test.
     */
    private lateinit var server: HttpServer
    private lateinit var base: String
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    /**
     * Bound to the BrowserFragment's existing view, so the test reads the same widgets the
     * fragment uses.
     */
    private lateinit var binding: FragmentBrowserBinding
    // Holds the page's file downloads back until the test lets them finish.
    private val filesServed = CountDownLatch(1)

    @Before
    fun start() {
        freshMediaRouter()
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            // await returns after 30 s even if never released, and the response is then sent
            // anyway.
            if (path.startsWith("/files/")) filesServed.await(30, TimeUnit.SECONDS)
            // For example, /live/index.m3u8 gets a playlist with only the header and end tags, and
            // /media/clip.mp4 gets a short text body typed video/mp4. Any other path gets an HTML
            // page holding a video tag.
            val (type, body) = when {
                path.endsWith(".m3u8") -> "application/vnd.apple.mpegurl" to "#EXTM3U\n#EXT-X-ENDLIST\n"
                path.endsWith(".mp4") -> "video/mp4" to "ftypisom video frames"
                else -> "text/html" to "<html><body><video src=\"/media/clip.mp4\"></video></body></html>"
            }
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", type)
            // The exact byte length is sent here, because a length of 0 would switch the exchange
            // to chunked encoding.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // The address is read after start, since the real port is only known once the server is
        // bound.
        base = "http://127.0.0.1:${server.address.port}"
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.navHostMain) as NavHostFragment
        binding = FragmentBrowserBinding.bind((host.childFragmentManager.primaryNavigationFragment as BrowserFragment).requireView())
    }

    @After
    fun stop() {
        // Destroyed, so that a later test's night-mode change does not recreate it.
        controller.pause().stop().destroy()
        // This lets any handler thread still waiting in await finish before the server stops.
        filesServed.countDown()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        server.stop(0)
        forgetDatabase()
    }

    private fun until(ok: () -> Boolean) {
        // The wait is capped at 5000 rounds of an idle and a 10 ms sleep, about 50 s plus the work
        // done.
        repeat(5000) {
            shadowOf(getMainLooper()).idle()
            if (ok()) return
            Thread.sleep(10)
        }
        throw AssertionError("never happened")
    }

    private fun typeInAddressBar(text: String) {
        binding.edtSearchText.setText(text)
        // IME_ACTION_SEARCH goes to the EditText's editor action listener, as the keyboard's
        // search key would.
        binding.edtSearchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /** What the WebView does for a subresource: it asks the client before fetching it. */
    private fun subresource(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        // false marks the request as a subresource rather than a page load, which is how the
        // extraction test feeds it to the client.
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): MutableMap<String, String> = mutableMapOf("Accept" to "*/*")
    }

    private val webView: WebView get() = binding.webview

    @Test
    fun aLoadedPageIsStoredInHistory() {
        val page = "$base/page.html"
        typeInAddressBar(page)
        // The shadow only records the URL, so the page callbacks below are invoked by hand.
        assertEquals(page, shadowOf(webView).lastLoadedUrl)
        val client = shadowOf(webView).webViewClient
        client.onPageStarted(webView, page, null)
        client.onPageFinished(webView, page)

        val websites = ViewModelProvider(activity)[WebsiteViewModel::class.java]
        // Each round asks for a fresh load and sleeps 20 ms for it to land before checking the
        // LiveData value.
        until { websites.getAllWebsites(); Thread.sleep(20); websites.websites.value.orEmpty().any { it.url == page } }
        // A secure page gets no insecure script or frame.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView.settings.mixedContentMode)
    }

    @Test
    fun aStoredProxyGetsItsOwnCredentialsAndNoOtherServer() {
        val prefs = SettingsPrefs(activity).preferences
        fun store(password: String) = prefs.edit().putBoolean("IS_PROXY_TURN_ON", true)
            .putString("PROXY_IP_PORT", """{"host":"127.0.0.1","port":8888,"user":"annulla","password":"$password"}""").commit()
        store("null-pass")
        // Started with the proxy switched on, the app routes through it.
        val second = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            val router = second.get().okHttpProxyClient
            val config = router.proxyManager.loadConfig()
            // The config has the user and password from the stored JSON, including a password
            // containing the word null.
            assertEquals("annulla" to "null-pass", config.user to config.password)
            // A server challenge from another host gets no credentials.
            assertNull(Authenticator.requestPasswordAuthentication("videos.example", null, 443, "https", "site", "basic",
                URL("https://videos.example/"), Authenticator.RequestorType.SERVER))
            // A challenge from the proxy's own host and port gets the stored user.
            assertEquals("annulla", Authenticator.requestPasswordAuthentication("127.0.0.1", null, 8888, "http", "proxy", "basic",
                URL("http://videos.example/"), Authenticator.RequestorType.PROXY).userName)

            // A new password alone reaches the proxy's challenge.
            fun answer(client: OkHttpClient) = client.proxyAuthenticator.authenticate(null, Response.Builder()
                .request(Request.Builder().url("http://videos.example/").build()).protocol(Protocol.HTTP_1_1)
                .code(407).message("Proxy Authentication Required").build())!!.header("Proxy-Authorization")
            // This first client is built under the old password, and its answer is not checked.
            answer(router.resolveClient())
            store("fresh")
            // After the password changes, a new client answers the 407 with "annulla:fresh" in
            // Base64 after "Basic ".
            assertEquals("Basic " + Base64.getEncoder().encodeToString("annulla:fresh".toByteArray()), answer(router.resolveClient()))
        } finally {
            second.pause().stop().destroy()
            // The default Authenticator and the proxy system properties are JVM-wide, so they are
            // cleared for later tests in the same JVM.
            Authenticator.setDefault(null)
            for (scheme in listOf("http", "https")) {
                listOf("Host", "Port", "User", "Password").forEach { System.clearProperty("$scheme.proxy$it") }
            }
        }
    }

    @Test
    fun anM3u8AndAnMp4OnThePageAreFoundAndShowTheCard() {
        val page = "$base/watch.html"
        val client = shadowOf(webView).webViewClient
        client.onPageStarted(webView, page, null)
        val found = ViewModelProvider(activity)[ExtractViewModel::class.java].extractedVideos
        // The first URL is fed alone and awaited, so the two finds arrive one at a time.
        client.shouldInterceptRequest(webView, subresource("$base/live/index.m3u8"))
        until { found.value.orEmpty().size == 1 }
        client.shouldInterceptRequest(webView, subresource("$base/media/clip.mp4"))
        client.onPageFinished(webView, page)
        until { found.value.orEmpty().size == 2 }

        // Both URLs are kept exactly as requested, with no duplicates.
        assertEquals(setOf("$base/live/index.m3u8", "$base/media/clip.mp4"), found.value!!.map { it.url }.toSet())
        assertEquals(View.VISIBLE, binding.cardFounded.visibility)
    }

    @Test
    fun aPageDownloadSavesOneMp4NamedAfterTheUrlAndASecondOneWaits() {
        val app = RuntimeEnvironment.getApplication()
        val file = "$base/files/movie.mp4"
        // The content length passed is 21.
        shadowOf(webView).downloadListener.onDownloadStart(file, "agent", "attachment; filename=movie.mp4", "video/mp4", 21)

        // nextStartedService takes the intent off the shadow's queue, which is why a later null
        // means nothing new was started.
        val intent = shadowOf(app).nextStartedService
        assertEquals(CustomDownloadListener.DOWNLOAD_MP4_SERVICE, intent.component!!.className)
        assertEquals(file, intent.getStringExtra("url_mp4"))
        // startCommand takes flags 0 and startId 1; the file request then blocks on the latch,
        // keeping this download running.
        Robolectric.buildService(DownloadMp4Service::class.java, intent).create().startCommand(0, 1)
        // While it runs, a second one starts nothing and says to wait.
        shadowOf(webView).downloadListener.onDownloadStart("$base/files/other.mp4", "agent", null, "video/mp4", 21)
        assertNull(shadowOf(app).nextStartedService)
        assertEquals("Hay una descarga pendiente, por favor espera.", ShadowToast.getTextOfLatestToast())
        // The latch is released only after the second attempt is rejected, so the first download
        // is still pending at that point.
        filesServed.countDown()

        val folder = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
        until { File(folder, "movie.mp4").exists() }
        // Only movie.mp4 exists, so the file is named from the URL and the second download was
        // never saved.
        assertEquals(listOf("movie.mp4"), folder.list()!!.toList())
    }

    @Test
    fun anAddressBarSearchGoesToTheSearchUrl() {
        typeInAddressBar("gatos")
        // A word that is not a URL is appended to the search URL string resource.
        assertEquals(activity.getString(R.string.googleurlsearch) + "gatos", shadowOf(webView).lastLoadedUrl)
    }
}
