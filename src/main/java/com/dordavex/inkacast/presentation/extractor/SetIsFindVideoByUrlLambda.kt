package com.dordavex.inkacast.presentation.extractor

import androidx.constraintlayout.motion.widget.e_2
import kotlinx.coroutines.CoroutineScope

/**
 * IS_FIND_BY_URL is held in isFindVideoByUrl. StartLambda restores it, defaulting to true when
 * unset.
 */
internal class SetIsFindVideoByUrlLambda(
    private val viewModel: VideoSettingsViewModel,
    private val findVideoByUrl: Boolean
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.isFindVideoByUrl.set(findVideoByUrl)
        e_2.e(viewModel.prefs.preferences, "IS_FIND_BY_URL", findVideoByUrl)
    }
}
