package com.dordavex.inkacast.presentation.fragment_live.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dordavex.inkacast.utils.contextapp.ContextApp
import di.AppContextProvider
import di.UseCasesBuilder
import download.repository.DownloadUseCases
import di.CoroutineHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.model.LiveStream

class LiveViewModel : ViewModel() {

    /**
     * Room refuses queries on the main thread, so this scope runs on Dispatchers.IO and the
     * LiveData values are posted.
     */
    val scope = CoroutineScope(Dispatchers.IO)

    val lives = MutableLiveData<List<LiveStream>>()
    val addSuccess = MutableLiveData<Boolean>()
    val deleteSuccess = MutableLiveData<Boolean>()
    val updateSuccess = MutableLiveData<Boolean>()

    lateinit var useCases: DownloadUseCases

    init{
        val appContextProvider = AppContextProvider(ContextApp.getInstance())
        useCases = UseCasesBuilder(appContextProvider, CoroutineHelper(), CoroutineHelper()).build()
        // Loads the list once when the ViewModel is created.
        getLives()
    }

    fun getLives() {
        scope.launch {
            lives.postValue(useCases.getLivesUseCase.callable(Unit))
        }
    }

    fun updateLive(live: LiveStream) {
        scope.launch {
            try {
                useCases.updateLiveUseCase.callable(live)
                // getLives starts its own coroutine, so updateSuccess is set before lives gets the
                // refreshed list.
                getLives() // Actualizar la lista de canales después de la actualización
                updateSuccess.postValue(true)
            } catch (e: Exception) {
                // A failed dao update is reported as false instead of being thrown.
                updateSuccess.postValue(false)
            }
        }
    }
    fun deleteLive(live: LiveStream) {
        scope.launch {
            useCases.deleteLiveUseCase.callable(live)
            getLives() // Actualizar la lista de canales después de la eliminación
            deleteSuccess.postValue(true)
        }
    }

    fun addLive(live: LiveStream) {
        scope.launch {
            useCases.addLiveUseCase.callable(live)
            getLives() // Actualizar la lista de canales después de la adición
            addSuccess.postValue(true)
        }
    }





}
