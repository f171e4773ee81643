/*
 * Inserts, deletes and loads favourite shortcuts on an IO-dispatched coroutine scope and reports
 * each result through its own LiveData field. The init block builds the use cases, so it must run
 * before any method is called. Each method launches one coroutine that calls one use case and then
 * posts to the matching LiveData.
 */
package com.dordavex.inkacast.presentation.fragment_favorites.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dordavex.inkacast.utils.contextapp.ContextApp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import di.AppContextProvider
import di.UseCasesBuilder

import di.CoroutineHelper

import download.repository.DownloadUseCases

import app.model.Shortcut

class FavoriteViewModel : ViewModel() {

    val scope = CoroutineScope(Dispatchers.IO)

    lateinit var useCases: DownloadUseCases
    val addSuccess = MutableLiveData<Boolean>()
    val favorites = MutableLiveData<List<Shortcut>>()
    val deleteSuccess = MutableLiveData<Boolean>()
    val urlToOpen = MutableLiveData<String>()

    init {
        val appContextProvider = AppContextProvider(ContextApp.getInstance())
        val mainCoroutineHelper = CoroutineHelper()
        val ioCoroutineHelper = CoroutineHelper()
        val builder = UseCasesBuilder(
            appContextProvider,
            mainCoroutineHelper,
            ioCoroutineHelper
        )
        useCases = builder.build()
    }

    fun addFavorite(favorite: Shortcut) {
        scope.launch {
            useCases.insertFavorite.insert(favorite)
            // postValue is required because this coroutine runs on an IO thread, where setValue
            // would throw; the flag is posted only after insert returns, so a throwing insert
            // posts nothing.
            addSuccess.postValue(true)
        }
    }

    fun deleteFavorite(favorite: Shortcut) {
        scope.launch {
            useCases.deleteFavorite.delete(favorite)
            deleteSuccess.postValue(true)
        }
    }

    fun getAllFavorites() {
        scope.launch {
            val allFavorites = useCases.retrieveFavorites.retrieve()
            // Each load posts a whole new list, replacing whatever observers saw before.
            favorites.postValue(allFavorites)
        }
    }
}
