package com.dordavex.inkacast.presentation

import com.dordavex.inkacast.presentation.extractor.AppSchedulers
import com.dordavex.inkacast.presentation.extractor.VideoDetectionViewModel

class VideoDetectionViewModelFactory(
    private val baseSchedulers: AppSchedulers,
    private val activity: MainActivity
) : fe.a_2<Any> {
    /**
     * Each call builds a new view model that shares the activity's proxy HTTP client.
     */
    override fun get(): Any {
        return VideoDetectionViewModel(baseSchedulers, activity.okHttpProxyClient)
    }
}
