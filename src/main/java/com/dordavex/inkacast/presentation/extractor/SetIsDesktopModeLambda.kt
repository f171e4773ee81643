package com.dordavex.inkacast.presentation.extractor

import androidx.constraintlayout.motion.widget.e_2
import kotlinx.coroutines.CoroutineScope

/**
 * IS_DESKTOP is held in isDesktopMode. StartLambda restores it, defaulting to false when unset.
 */
internal class SetIsDesktopModeLambda(
    private val viewModel: VideoSettingsViewModel,
    private val desktopMode: Boolean
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.isDesktopMode.set(desktopMode)
        e_2.e(viewModel.prefs.preferences, "IS_DESKTOP", desktopMode)
    }
}
