/*
 * Always builds a VideoDetectionViewModel from the schedulers and the activity's
 * okHttpProxyClient, ignoring modelClass. The unchecked cast leaves any type mismatch to surface
 * in the caller.
 */
package com.dordavex.inkacast.presentation.extractor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dordavex.inkacast.presentation.main.MainActivity

class VideoDetectionViewModelFactory(
    private val schedulers: AppSchedulers,
    private val activity: MainActivity
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return VideoDetectionViewModel(schedulers, activity.okHttpProxyClient) as T
    }
}
