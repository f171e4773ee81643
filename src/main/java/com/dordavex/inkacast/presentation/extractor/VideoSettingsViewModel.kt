package com.dordavex.inkacast.presentation.extractor

import android.app.Application
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.AndroidViewModel

class VideoSettingsViewModel(application: Application) : AndroidViewModel(application) {
    val prefs = SettingsPrefs(application)

    /**
     * These values live only in memory as observable fields for data binding and start at the
     * defaults given here.
     */
    val maxConnections = ObservableInt(1)
    val retryCount = ObservableInt(4)
    /**
     * 4 × 1024 × 1024 = 4,194,304 bytes, i.e. 4 MiB.
     */
    val bufferSize = ObservableInt(4 * 1024 * 1024)

    val storageType = ObservableField(StorageType.SD)

    init {
        SingleLiveEvent<Any>()
        SingleLiveEvent<Any>()
    }

    val downloadOnly = ObservableBoolean(false)

    val showNotifications = ObservableBoolean(true)
    val autoResume = ObservableBoolean(false)
    val subtitlesEnabled = ObservableBoolean(true)
    val wifiOnly = ObservableBoolean(false)

    val keepHistory = ObservableBoolean(true)
    val showThumbnails = ObservableBoolean(true)

    val confirmDelete = ObservableBoolean(true)
    val sortByDate = ObservableBoolean(true)

    val vibrateOnFinish = ObservableBoolean(true)


}
