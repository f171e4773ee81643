/*
 * Keeps the saved websites and the outcomes of add and delete operations in observable fields for
 * the UI. The init block builds the download use cases once from the application context. Each
 * public operation then launches one of those use cases on an IO coroutine and reports its result
 * through postValue. Observers read websites, addSuccess and websiteDeleted, and name holds a
 * string observable through data binding.
 */
package com.dordavex.inkacast.presentation.main_module

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.model.Website
import com.dordavex.inkacast.utils.contextapp.ContextApp
import download.repository.DownloadUseCases
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import di.AppContextProvider
import di.UseCasesBuilder
import di.CoroutineHelper

class WebsiteViewModel  : ViewModel() {
    private lateinit var useCases: DownloadUseCases
    /**
     * Jobs launched on this scope run on IO threads, which is why results are reported with
     * postValue.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    val websites = MutableLiveData<List<Website>>()
    private val _error = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    val websiteDeleted =  MutableLiveData<Boolean>()
    val addSuccess = MutableLiveData<Boolean>()
    val name = ObservableField("")
    init {
        val contextProvider = AppContextProvider(ContextApp.getInstance())
        useCases = UseCasesBuilder(contextProvider,
            CoroutineHelper(),
            CoroutineHelper()).build()
    }

    /**
     * The websites list is not reloaded here; addSuccess is posted once the row is stored.
     */
    fun addWebsite(website : Website) {
        scope.launch {
            useCases.addWebsite.callable(website)
            addSuccess.postValue(true)
        }
    }

    // BrowserFragment resets the flag once it has reacted to it.
    fun setAddFailure() {
        // Unlike the postValue calls, setting value directly must happen on the main thread.
        addSuccess.value = false
    }

    fun deleteWebsite(website : Website) {
        scope.launch {
            useCases.deleteWebsite.callable(website)
            // The websites list is not refreshed here and changes only when getAllWebsites runs
            // again.
            websiteDeleted.postValue(true)
        }
    }

    fun getAllWebsites(){
        scope.launch {
            // The query takes Unit as its argument, and the whole returned list replaces the
            // LiveData value.
            useCases.getAllWebsite.callable(Unit).also {
                websites.postValue(it)
            }
        }
    }

}
