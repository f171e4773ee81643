/*
 * Turns the flag on in memory and passes the same key with true to e_2.e. StartLambda restores it
 * with a default of true, so a missing key also reads as on.
 */
package com.dordavex.inkacast.presentation.extractor

import androidx.constraintlayout.motion.widget.e_2
import kotlinx.coroutines.CoroutineScope

internal class SetShowVideoActionButtonOnLambda(
    private val viewModel: VideoSettingsViewModel
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.isShowVideoActionButton.set(true)
        e_2.e(viewModel.prefs.preferences, "IS_SHOW_VIDEO_ACTION_BUTTON", true)
    }
}
