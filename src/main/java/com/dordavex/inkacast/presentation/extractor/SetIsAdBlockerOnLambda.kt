package com.dordavex.inkacast.presentation.extractor

import androidx.constraintlayout.motion.widget.e_2
import kotlinx.coroutines.CoroutineScope

/**
 * The in-memory copy is isAdBlockerOn. StartLambda restores it from IS_AD_BLOCKER, defaulting
 * to true.
 */
internal class SetIsAdBlockerOnLambda(
    private val viewModel: VideoSettingsViewModel,
    private val adBlockerOn: Boolean
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.isAdBlockerOn.set(adBlockerOn)
        e_2.e(viewModel.prefs.preferences, "IS_AD_BLOCKER", adBlockerOn)
    }
}
