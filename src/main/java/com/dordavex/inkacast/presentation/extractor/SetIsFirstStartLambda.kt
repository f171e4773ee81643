/*
 * Only stores IS_FIRST_START with an asynchronous apply, which means no in-memory field is
 * touched, unlike most setters here, and StartLambda does not read this key back.
 */
package com.dordavex.inkacast.presentation.extractor

import androidx.core.content.edit
import kotlinx.coroutines.CoroutineScope

internal class SetIsFirstStartLambda(
    private val viewModel: VideoSettingsViewModel,
    private val firstStart: Boolean
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.prefs.preferences.edit(commit = false) {
            putBoolean("IS_FIRST_START", firstStart)
        }
    }
}
