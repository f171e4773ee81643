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
import helper.CoroutineHelper

class WebsiteViewModel  : ViewModel() {
    private lateinit var usesCases: DownloadUseCases
    private val scope = CoroutineScope(Dispatchers.IO)
    val websites = MutableLiveData<List<Website>>()
    private val _error = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    val websiteDeleted =  MutableLiveData<Boolean>()
    val name = ObservableField("")
    /**
     * Use cases are built once per ViewModel and need ContextApp to have a context before
     * construction.
     */
    init {
        val contextProvider = AppContextProvider(ContextApp.getContext())
        usesCases = UseCasesBuilder(contextProvider,
            CoroutineHelper(),
            CoroutineHelper()).build()
    }

    /**
     * Fire-and-forget: nothing is reported back and the websites list is not reloaded here.
     */
    fun addWebsite(website : Website) {
        scope.launch {
            usesCases.addWebsite.callable(website)
        }
    }

    fun deleteWebSite(website : Website) {
        scope.launch {
            usesCases.deleteWebsite.callable(website)
            // Set only after the delete call returns; this class never resets it to false.
            websiteDeleted.value = true
        }
    }

    fun getAllWebsites(){
        scope.launch {
            usesCases.getAllWebsite.callable(Unit).also {
                websites.value = it
            }
        }
    }

}
