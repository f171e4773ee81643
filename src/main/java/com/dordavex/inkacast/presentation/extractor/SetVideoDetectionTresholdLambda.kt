/*
 * Sets videoDetectionThreshold in memory and stores it under VIDEO_DETECTION_TRESHOLD, the exact
 * spelling StartLambda reads, with an asynchronous apply. StartLambda defaults this value to
 * 5242880 when the key is absent.
 */
package com.dordavex.inkacast.presentation.extractor

import androidx.core.content.edit
import kotlinx.coroutines.CoroutineScope

internal class SetVideoDetectionTresholdLambda(
    private val viewModel: VideoSettingsViewModel,
    private val videoDetectionThreshold: Int
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.videoDetectionThreshold.set(videoDetectionThreshold)
        viewModel.prefs.preferences.edit(commit = false) {
            putInt("VIDEO_DETECTION_TRESHOLD", videoDetectionThreshold)
        }
    }
}
