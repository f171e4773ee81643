/*
 * Turns intercepted web requests into a deduplicated set of detected videos for the UI.
 * handleRequest filters a request and hands it to startDetection, which keeps at most one live Rx
 * pipeline per URL without its query. The fetch runs on the fixed pool and results arrive on
 * computation threads. pushNewVideoInfo drops empty or duplicate infos, publishes a new set in
 * videoInfos and fires refreshEvent on the main thread. detectDirectVideo builds a single-format
 * info from a bare URL and pushes it there.
 */
package com.dordavex.inkacast.presentation.extractor

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope
import com.dordavex.inkacast.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.net.URL
import java.util.LinkedHashMap
import java.util.concurrent.Executors
import kotlin.text.Regex
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import app.proxy.ProxyRouter
import com.dordavex.inkacast.utils.contextapp.ContextApp

class VideoDetectionViewModel(
    schedulers: AppSchedulers,
    val proxyRouter: ProxyRouter
) : BaseExtractorViewModel() {

    val schedulers: SchedulerProvider = schedulers

    val videoExtractor = VideoInfoExtractor(this)

    /**
     * Holds full request URLs, query included, added by startDetection; it is replaced with a new
     * set rather than changed in place.
     */
    @Volatile
    var detectedUrls = ObservableField<MutableSet<String>>(mutableSetOf())

    @Volatile
    var pendingUrls = ObservableField<MutableSet<String>>(mutableSetOf())

    val refreshEvent = SingleLiveEvent<Void>()
    val videoInfos = ObservableField(setOf<VideoInfo>())

    /**
     * Matches a whole string ending in one of the listed extensions, and also the empty string
     * because the group is optional.
     */
    val staticFilePattern = Regex("^(.*\\.(apk|html|xml|ico|css|js|png|gif|json|jpg|jpeg|svg|woff|woff2|m3u8|mpd|ts|php|ttf|otf|eot|cur|webp|bmp|tif|tiff|psd|ai|eps|pdf|doc|docx|xls|xlsx|ppt|pptx|csv|md|rtf|vtt|srt|swf|jar|log|txt))?$")

    /**
     * Maps a URL with its query stripped to the Disposable of its pipeline.
     */
    @Volatile
    var activeSubscriptions = LinkedHashMap<String, Any>()

    val isLoading = ObservableBoolean(false)
    val isDetecting = ObservableBoolean(false)
    private val singleThreadDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    // Synchronized: results arrive on several computation threads, and each must see the last one's set.
    @Synchronized
    fun pushNewVideoInfo(newInfo: VideoInfo) {
        val currentInfos = videoInfos.get() ?: emptySet()
        if (newInfo.formats.formats.isEmpty()) return
        if (newInfo.id.isEmpty()) return
        // A duplicate is dropped silently. Regular downloads match on first URL; other infos match
        // if any format shares its url with a new format, or if the original URL is equal.
        if (currentInfos.any {
                return@any if (newInfo.isRegularDownload){
                    it.firstUrl == newInfo.firstUrl
                }else{
                    it.formats.formats.any { format-> newInfo.formats.formats.any { newFormat-> format.url == newFormat.url } } || it.originalUrl ==  newInfo.originalUrl
                }

            }) return
        // Building a new set makes the ObservableField see a different value and notify its
        // listeners.
        val newSet = currentInfos + newInfo
        videoInfos.set(
            newSet
        )
        // The event is moved to Main because this method runs on worker threads and the event is
        // set with setValue.
        viewModelScope.launch(Dispatchers.Main) {
            refreshEvent.setValue(null)
        }
        android.util.Log.d("tesgdeke", newInfo.toString())
    }

    fun detectDirectVideo(url: URL, referer: String?, headers: Map<String, String>) {
        try {
            if (!url.toString().startsWith("http")) return
            // With a null referer no request is built, so list.first() below throws and the catch
            // ends the call with nothing pushed.
            val request = if (referer != null) {
                Request.Builder()
                    .url(url.toString())
                    .headers(headers.toHeaders())
                    .build()
            } else null
            val list = request?.let {
                listOf(request)
            } ?: emptyList()
            val info = VideoInfo(
                title = "no_title",
                downloadUrls = list,
                originalUrl = url.toString(),
                formats = VideoFormatList(
                    arrayListOf(
                        VideoFormat(
                            formatNote = ContextApp.getInstance().getString(R.string.error_play),
                            format = "0",
                            formatId = "mp4",
                            fileSize = 0,
                            url = list.first().url.toString(),
                            httpHeaders = list.first().headers.toMap()
                        ),
                    )
                ),
            )
            pushNewVideoInfo(info)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    // Synchronized, with TaskCleanupRunnable: WebView threads check and store entries while pool threads remove them.
    @Synchronized
    private fun startDetection(request: Request, isRegular:Boolean) {
        val requestUrl = request.url.toString().split("?").firstOrNull()?.trim() ?: ""
        val subscription = activeSubscriptions[requestUrl] as Disposable?
        if ((subscription != null) && !subscription.isDisposed) return
        if (requestUrl.isEmpty()) return
        detectedUrls.set(detectedUrls.get()?.toMutableSet()?.apply { add(request.url.toString()) }?.toMutableSet())
        // subscribeOn runs the source on the fixed pool, doOnTerminate fires TaskCleanupRunnable
        // on completion or error, and observeOn hands items to VideoInfoConsumer on computation
        // threads.
        activeSubscriptions[requestUrl] = Observable.create(ResourceFetchSubscriber(this, request, isRegular)).doOnTerminate(TaskCleanupRunnable(this, request, requestUrl))
            .observeOn(schedulers.computationScheduler).subscribeOn(schedulers.fixedPoolScheduler)
            .subscribe(VideoInfoConsumer(this))
    }

    fun handleRequest(title: String?, request: Request, isRegular:Boolean) {
        val url = request.url.toString()
        // URLs containing tiktok. are ignored, and non-regular ones containing .txt are skipped
        // too.
        if (
            url.contains("tiktok.")
        ) return

         if (
           isRegular
        ) {
            startDetection(request, true)
        } else {
             if (url.contains(".txt")) return
             startDetection(request , false)
        }
    }

}
