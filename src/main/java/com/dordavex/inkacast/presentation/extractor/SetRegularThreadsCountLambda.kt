/*
 * Sets regularThreadsCount in memory and stores it as REGULAR_THREAD_COUNT with an asynchronous
 * apply. Any Int is accepted, including 0 or negatives, and StartLambda restores it with a default
 * of 1.
 */
package com.dordavex.inkacast.presentation.extractor

import androidx.core.content.edit
import kotlinx.coroutines.CoroutineScope

internal class SetRegularThreadsCountLambda(
    private val viewModel: VideoSettingsViewModel,
    private val regularThreadsCount: Int
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.regularThreadsCount.set(regularThreadsCount)
        viewModel.prefs.preferences.edit(commit = false) {
            putInt("REGULAR_THREAD_COUNT", regularThreadsCount)
        }
    }
}
