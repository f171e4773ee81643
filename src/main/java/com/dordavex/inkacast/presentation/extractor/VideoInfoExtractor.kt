/*
 * Turns an OkHttp request into a VideoInfo with one VideoFormat, or into null. For a regular
 * download, it builds the result from the URL text alone, with no network call. Otherwise it
 * executes the request through the client from viewModel.proxyRouter, wrapped by
 * FirebasePerfOkHttpClient, and accepts only a response whose content type contains video. Any
 * exception on either path is printed and gives null.
 */
package com.dordavex.inkacast.presentation.extractor

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.util.UUID
import okhttp3.Request

class VideoInfoExtractor(
    private val viewModel: VideoDetectionViewModel
) {
    fun extractVideoInfo(request: Request, isRegularDownload: Boolean): VideoInfo? {
        val url = try {
            request.url.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        if (isRegularDownload) {
            return try {
                val extension = when {
                    url.lowercase().contains(".m3u8") -> "m3u8"
                    url.lowercase().contains(".mpd") -> "mpd"
                    else -> url.substringAfterLast('.', "")
                }
                // Keeps any query string, so the first example above gives the title
                // list.m3u8?t=1.
                val filename = url.substringAfterLast('/', "")

                VideoInfo().apply {
                    id = UUID.randomUUID().toString()
                    downloadUrls = listOf(request)
                    originalUrl = url
                    ext = extension
                    title = filename
                    duration = 0
                    thumbnail = ""
                    this.isRegularDownload = false
                    val headers = request.headers.toMap()
                    formats = VideoFormatList(arrayListOf(VideoFormat(
                        format = filename,
                        formatId = extension,
                        extension = extension,
                        fileSize = 0,
                        url = url,
                        manifestUrl = url,
                        httpHeaders = headers
                    )))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }


        try {
            // use closes the response on every return and on exceptions.
            FirebasePerfOkHttpClient.execute(viewModel.proxyRouter.resolveClient().newCall(request)).use { response ->
                val mediaType = response.body?.contentType()?.toString() ?: ""
                // OkHttp reports -1 when the length is unknown, and that value passes unchanged
                // into duration and fileSize.
                val contentLength = response.body?.contentLength() ?: 0L

                // This is a plain substring test, so video/mp4 passes, while a missing body gives
                // an empty type and returns null.
                if (mediaType.contains("video")) {
                    // response.request is the request OkHttp finally sent, so after a redirect
                    // originalUrl holds the redirected URL, while downloadUrls keeps the request
                    // passed in.
                    val requestUrl = response.request.url.toString()
                    return VideoInfo().apply {
                        id = UUID.randomUUID().toString()
                        downloadUrls = listOf(request)
                        originalUrl = requestUrl
                        ext = if (requestUrl.endsWith(".mp4")) "mp4" else requestUrl.substringAfterLast('.', "")
                        title = requestUrl.substringAfterLast('/', "")
                        duration = contentLength
                        thumbnail = ""
                        this.isRegularDownload = requestUrl.endsWith(".mp4")
                        val headers = request.headers.toMap()
                        formats = VideoFormatList(arrayListOf(VideoFormat(
                            format = title,
                            formatId = ext,
                            extension = ext,
                            fileSize = contentLength,
                            url = requestUrl,
                            httpHeaders = headers
                        )))
                    }
                }
                return null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }
}
