package com.dordavex.inkacast.presentation.extractor

import androidx.constraintlayout.motion.widget.e_2
import kotlinx.coroutines.CoroutineScope

/**
 * IS_AUTO_THEME is held in isAutoTheme. StartLambda restores it, defaulting to true from
 * Android 10.
 */
internal class SetIsAutoThemeLambda(
    private val viewModel: VideoSettingsViewModel,
    private val autoTheme: Boolean
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.isAutoTheme.set(autoTheme)
        e_2.e(viewModel.prefs.preferences, "IS_AUTO_THEME", autoTheme)
    }
}
