/*
 * Turns isShowVideoAlert on and passes IS_SHOW_VIDEO_ALERT with true to e_2.e. StartLambda
 * defaults this key to true, so unset and on look the same.
 */
package com.dordavex.inkacast.presentation.extractor

import androidx.constraintlayout.motion.widget.e_2
import kotlinx.coroutines.CoroutineScope

internal class SetShowVideoAlertOnLambda(
    private val viewModel: VideoSettingsViewModel
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.isShowVideoAlert.set(true)
        e_2.e(viewModel.prefs.preferences, "IS_SHOW_VIDEO_ALERT", true)
    }
}
