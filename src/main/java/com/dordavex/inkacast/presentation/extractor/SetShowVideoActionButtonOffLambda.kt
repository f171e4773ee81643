package com.dordavex.inkacast.presentation.extractor

import androidx.constraintlayout.motion.widget.e_2
import kotlinx.coroutines.CoroutineScope

/**
 * Pairs with the On variant. Together they keep isShowVideoActionButton equal to
 * IS_SHOW_VIDEO_ACTION_BUTTON.
 */
internal class SetShowVideoActionButtonOffLambda(
    private val viewModel: VideoSettingsViewModel
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.isShowVideoActionButton.set(false)
        e_2.e(viewModel.prefs.preferences, "IS_SHOW_VIDEO_ACTION_BUTTON", false)
    }
}
