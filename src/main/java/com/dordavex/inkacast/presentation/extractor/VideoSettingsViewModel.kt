/*
 * View model holding video and browser settings as data-binding observables set to fixed defaults.
 * The SettingsPrefs instance is opened here, but no field in this class reads from it or writes to
 * it.
 */
package com.dordavex.inkacast.presentation.extractor

import android.app.Application
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.AndroidViewModel

class VideoSettingsViewModel(application: Application) : AndroidViewModel(application) {
    val prefs = SettingsPrefs(application)

    val regularThreadsCount = ObservableInt(1)
    val m3u8ThreadsCount = ObservableInt(4)
    /**
     * Evaluates to 4,194,304.
     */
    val videoDetectionThreshold = ObservableInt(4 * 1024 * 1024)

    val storageType = ObservableField(StorageType.SD)

    init {
        SingleLiveEvent<Any>()
        SingleLiveEvent<Any>()
    }

    val isDesktopMode = ObservableBoolean(false)

    val isAdBlockerOn = ObservableBoolean(true)
    val isDarkMode = ObservableBoolean(false)
    val isAutoTheme = ObservableBoolean(true)
    val isLockPortrait = ObservableBoolean(false)

    val isCheckEveryUrlOnM3u8 = ObservableBoolean(true)
    val isShowVideoActionButton = ObservableBoolean(true)

    val isShowVideoAlert = ObservableBoolean(true)
    val isCheckEveryRequestOnVideo = ObservableBoolean(true)

    val isFindVideoByUrl = ObservableBoolean(true)


}
