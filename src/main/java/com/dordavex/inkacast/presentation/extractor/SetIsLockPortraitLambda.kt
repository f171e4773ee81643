package com.dordavex.inkacast.presentation.extractor

import androidx.constraintlayout.motion.widget.e_2
import kotlinx.coroutines.CoroutineScope

/**
 * IS_LOCK_PORTRAIT is held in isLockPortrait. StartLambda restores it, defaulting to false when unset.
 */
internal class SetIsLockPortraitLambda(
    private val viewModel: VideoSettingsViewModel,
    private val lockPortrait: Boolean
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.isLockPortrait.set(lockPortrait)
        e_2.e(viewModel.prefs.preferences, "IS_LOCK_PORTRAIT", lockPortrait)
    }
}
