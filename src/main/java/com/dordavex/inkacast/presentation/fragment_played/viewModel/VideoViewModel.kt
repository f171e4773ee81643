/*
 * Exposes video and download records from the download use cases to the playback screen through
 * LiveData. Each public method launches a coroutine on an IO dispatcher, calls one use case, and
 * publishes any result with postValue so observers receive it on the main thread. The use cases
 * are built once in the initializer, before any method can run. The update methods only write
 * playback position and duration and post nothing back.
 */
package com.dordavex.inkacast.presentation.fragment_played.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dordavex.inkacast.utils.contextapp.ContextApp
import di.AppContextProvider
import di.UseCasesBuilder
import di.CoroutineHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.model.Download
import app.model.Video
import download.repository.DownloadUseCases

class VideoViewModel : ViewModel() {

    lateinit var useCases: DownloadUseCases

    /**
     * Independent of viewModelScope, so work launched here is not cancelled when the ViewModel is
     * cleared.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    val deleted = MutableLiveData<Boolean>()

    val videos = MutableLiveData<List<Video>>()

    val video = MutableLiveData<Video?>()

    val videoNotFound = MutableLiveData<Boolean>()

    val download = MutableLiveData<Download?>()

    init {
        val contextProvider = AppContextProvider(ContextApp.getInstance())
        val mainCoroutineHelperProvider = CoroutineHelper()
        val ioCoroutineHelperProvider = CoroutineHelper()

        // Assigned during construction, so the lateinit property is set before any method can use
        // it.
        useCases = UseCasesBuilder(
            contextProvider,
            mainCoroutineHelperProvider,
            ioCoroutineHelperProvider
        ).build()
    }

    fun getDownload(id: Long) {
        scope.launch {
            download.postValue(useCases.getDownload(id))
        }
    }

    fun addVideo(video: Video?, onComplete: (videoId: Long) -> Unit) {
        // onComplete runs on the IO thread with the id returned by insertVideo, so a caller
        // touching views must switch to the main thread first.
        this.viewModelScope.launch(Dispatchers.IO) {
            val videoId = useCases.insertVideo(video)
            onComplete(videoId)
        }
    }

    fun updateVideoTimeInfo(
        currentPosition: Long,
        totalDuration: Long,
        resourceUrl: String?,
        resourceName: String?
    ) {
        scope.launch {
            useCases.updateVideoDownloadTimeItemByUrl(
                resourceUrl,
                resourceName,
                currentPosition,
                totalDuration
            )
        }
    }

    fun updateVideoTimeId(
        currentPosition: Long,
        totalDuration: Long,
        id: Long
    ) {
        scope.launch {
            useCases.updateVideoDownloadTimeId(
                currentPosition,
                totalDuration,
                id
            )
        }
    }

    fun updateDownloadTimeId(
        currentPosition: Long,
        totalDuration: Long,
        id: Long
    ) {
        scope.launch {
            useCases.updateDownloadAt(
                currentPosition,
                totalDuration,
                id
            )
        }
    }

    fun getVideos() {
        scope.launch {
            val list = useCases.getAllVideos()
            videos.postValue(list)
        }
    }

    fun getVideo(url: String, title: String) {
        scope.launch {
            val item = useCases.getVideo(url, title)
            if (item != null)
                video.postValue(item)
            else {
                // A miss posts null to video and then true to videoNotFound; nothing here sets
                // videoNotFound back to false.
                video.postValue(null)
                videoNotFound.postValue(true)
            }
        }
    }

    fun deleteVideo(video: Video) {
        scope.launch {
            useCases.deleteVideo(video)
            // Posted only after deleteVideo returns, so observers see true once the removal has
            // finished.
            deleted.postValue(true)
        }
    }
}
