package com.dordavex.inkacast.presentation.fragment_live.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dordavex.inkacast.utils.contextapp.ContextApp
import data.AppContextProvider
import data.UseCasesBuilder
import datasource.FavoriteDataSource
import download.repository.DownloadUseCases
import helpers.CoroutineHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.model.LiveStream

class LiveViewModel : ViewModel() {

    /**
     * LiveData.value may only be set on the main thread, so this scope runs on Dispatchers.Main.
     */
    val scope = CoroutineScope(Dispatchers.Main)

    val lives = MutableLiveData<List<LiveStream>>()
    val addSuccess = MutableLiveData<Boolean>()
    val deleteSuccess = MutableLiveData<Boolean>()
    val updateSuccess = MutableLiveData<Boolean>()

    lateinit var usesCases: DownloadUseCases

    init{
        val appContextProvider = AppContextProvider(ContextApp.getAppContext())
        usesCases = UseCasesBuilder(appContextProvider, CoroutineHelper(), CoroutineHelper()).build()
        // Loads the list once when the ViewModel is created.
        getLives()
    }

    fun getLives() {
        scope.launch {
            // Casting to FavoriteDataSource reaches its dao; any other repository type throws
            // ClassCastException.
            lives.value = (usesCases.getLivesUseCase.repository as FavoriteDataSource).dao.getAll()
        }
    }

    fun updateLive(live: LiveStream) {
        scope.launch {
            try {
                usesCases.updateLiveUseCase.repository.dao.update(live)
                // getLives starts its own coroutine, so updateSuccess is set before lives gets the
                // refreshed list.
                getLives() // Actualizar la lista de canales después de la actualización
                updateSuccess.value = true
            } catch (e: Exception) {
                // A failed dao update is reported as false instead of being thrown.
                updateSuccess.value = false
            }
        }
    }
    fun deleteLive(live: LiveStream) {
        scope.launch {
            (usesCases.deleteLiveUseCase.repository as FavoriteDataSource).dao.delete(live)
            getLives() // Actualizar la lista de canales después de la eliminación
            deleteSuccess.value = true
        }
    }

    fun addLive(live: LiveStream) {
        scope.launch {
            usesCases.addLiveUseCase.repository.dao.insert(live)
            getLives() // Actualizar la lista de canales después de la adición
            addSuccess.value = true
        }
    }





}
