/*
 * Backs a website bookmark screen. The constructor builds WebsiteUseCases from a local bookmark
 * repository on the app context. Each public method launches a coroutine on the main dispatcher
 * and reaches the DAO through one use case's repository. Results reach observers only through the
 * MutableLiveData fields, so callers trigger a method and then watch the matching field.
 */
package com.dordavex.inkacast.presentation.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dordavex.inkacast.utils.contextapp.ContextApp
import data.LocalDataWebsiteBookmarkRepositoryImpl
import data.UseCasesFactory
import domain.WebsiteUseCases
import finder.ViewFinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.Website
import repository.WebsiteRepositoryImpl

class WebsiteViewModel () : ViewModel() {
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Assigned once in init from UseCasesFactory.create(), and every method reaches its DAO
     * through it.
     */
    lateinit var usesCases: WebsiteUseCases

    //valores
    val websites = MutableLiveData<List<Website>>()
    val addSuccess = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()
    val deleteSuccess = MutableLiveData<Boolean>()
    val isFavorite = MutableLiveData<Boolean>()

    init {
        val localDataWebsiteBookmarkRepositoryImpl = LocalDataWebsiteBookmarkRepositoryImpl(
            ContextApp.getContext()
        )
        val viewFinder = ViewFinder()
        val glide = com.bumptech.glide.manager.f_2()
        val repository = UseCasesFactory(
            localDataWebsiteBookmarkRepositoryImpl,
            viewFinder,
            glide
        )
        this.usesCases = repository.create()
    }

    fun addWebsite(website: Website) {
        // Inserts through the add use case's repository cast to WebsiteRepositoryImpl. The cast
        // throws ClassCastException inside the coroutine if the factory supplies another
        // repository type.
        coroutineScope.launch {
            (usesCases.addWebsite.repository as WebsiteRepositoryImpl).dao.insert(website)
        }
    }

    fun deleteWebSite(website: Website){
        coroutineScope.launch {
            (usesCases.deleteWebsite.repository as WebsiteRepositoryImpl).dao.delete(website)
            // Set only after delete returns, so observers see true once the removal has completed.
            deleteSuccess.value = true
        }
    }

    fun getAllWebsites(){
        coroutineScope.launch {
            val list = usesCases.getAllWebsites.repository.dao.getAll()
            websites.value = list
        }
    }

    fun isFavorite(url: String) {
        coroutineScope.launch {
            val result = (usesCases.findFavorite.repository as WebsiteRepositoryImpl).dao.find(url)
            // A non-null lookup result means the URL is bookmarked, and null gives false.
            isFavorite.value = result != null
        }
    }
}
