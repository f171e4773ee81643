package com.dordavex.inkacast.presentation.extractor

import androidx.constraintlayout.motion.widget.e_2
import kotlinx.coroutines.CoroutineScope

/**
 * IS_CHECK_EVERY_ON_M3U8 is held in isCheckEveryUrlOnM3u8. StartLambda restores it, defaulting to true when
 * unset.
 */
internal class SetIsCheckIfEveryUrlOnM3u8Lambda(
    private val viewModel: VideoSettingsViewModel,
    private val checkEveryUrlOnM3u8: Boolean
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.isCheckEveryUrlOnM3u8.set(checkEveryUrlOnM3u8)
        e_2.e(viewModel.prefs.preferences, "IS_CHECK_EVERY_ON_M3U8", checkEveryUrlOnM3u8)
    }
}
