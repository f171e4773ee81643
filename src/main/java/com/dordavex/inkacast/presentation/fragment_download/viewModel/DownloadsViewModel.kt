/*
 * Runs download use cases off the main thread and publishes their results through LiveData. Each
 * public method launches a coroutine on the IO dispatcher and calls one use case. Where there is a
 * result, postValue hands it to observers on the main thread. init builds the use cases once from
 * ContextApp's instance, so that instance must exist before this ViewModel is created.
 */
package com.dordavex.inkacast.presentation.fragment_download.viewModel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dordavex.inkacast.utils.contextapp.ContextApp
import download.repository.DownloadUseCases
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import di.AppContextProvider
import di.UseCasesBuilder
import di.CoroutineHelper
import app.model.Download

class DownloadsViewModel : ViewModel() {
    private val scope = CoroutineScope(Dispatchers.IO)
    val allDownloads = MutableLiveData<List<Download>>()
    val mp4Downloads = MutableLiveData<List<Download>>()
    val deleteCompleted = MutableLiveData<Boolean>()
    private lateinit var useCases: DownloadUseCases

    init {
        val appContextProvider = AppContextProvider(ContextApp.getInstance())

        val useCasesBuilder = UseCasesBuilder(
            appContextProvider,
            mainCoroutineHelper = CoroutineHelper(),
            ioCoroutineHelper = CoroutineHelper()
        )
        useCases = useCasesBuilder.build()
    }

    fun addDownload(download: Download) {
        scope.launch {
            useCases.addDownload(download)
        }
    }

    fun deleteDownload(download: Download) {
        scope.launch {

            useCases.deleteDownload(download)
            // True is posted only after the delete returns, so a delete that throws posts nothing.
            deleteCompleted.postValue(true)

        }

    }

    fun getAllDownloads() {
        scope.launch {
            val list = useCases.getAllDownloads()
            allDownloads.postValue(list)
        }
    }

    fun getAllDownloadsMp4() {
        scope.launch {
            val listMp4 = useCases.getDownloadsMp4()
            mp4Downloads.postValue(listMp4)
            Log.d("DownloadsViewModel", " $listMp4")
        }
    }
}
