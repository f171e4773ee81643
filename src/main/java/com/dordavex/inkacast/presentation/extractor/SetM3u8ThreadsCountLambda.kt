/*
 * Sets m3u8ThreadsCount in memory and stores it as M3U8_THREAD_COUNT with an asynchronous apply.
 * The count gets no range check, and StartLambda restores it with a default of 3.
 */
package com.dordavex.inkacast.presentation.extractor

import androidx.core.content.edit
import kotlinx.coroutines.CoroutineScope

internal class SetM3u8ThreadsCountLambda(
    private val viewModel: VideoSettingsViewModel,
    private val m3u8ThreadsCount: Int
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.m3u8ThreadsCount.set(m3u8ThreadsCount)
        viewModel.prefs.preferences.edit(commit = false) {
            putInt("M3U8_THREAD_COUNT", m3u8ThreadsCount)
        }
    }
}
