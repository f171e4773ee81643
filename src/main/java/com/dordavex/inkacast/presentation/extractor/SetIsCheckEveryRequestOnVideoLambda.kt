package com.dordavex.inkacast.presentation.extractor

import androidx.constraintlayout.motion.widget.e_2
import kotlinx.coroutines.CoroutineScope

/**
 * IS_CHECK_EVERY_REQUEST is held in isCheckEveryRequestOnVideo. StartLambda restores it, defaulting to true when
 * unset.
 */
internal class SetIsCheckEveryRequestOnVideoLambda(
    private val viewModel: VideoSettingsViewModel,
    private val checkEveryRequest: Boolean
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.isCheckEveryRequestOnVideo.set(checkEveryRequest)
        e_2.e(viewModel.prefs.preferences, "IS_CHECK_EVERY_REQUEST", checkEveryRequest)
    }
}
