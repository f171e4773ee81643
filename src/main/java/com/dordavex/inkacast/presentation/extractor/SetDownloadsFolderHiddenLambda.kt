/*
 * Sets the view model's storage type to HIDDEN and passes the pair external false, app dir true to
 * e_2.e; StartLambda maps that same pair back to HIDDEN.
 */
package com.dordavex.inkacast.presentation.extractor

import androidx.constraintlayout.motion.widget.e_2
import kotlinx.coroutines.CoroutineScope

internal class SetDownloadsFolderHiddenLambda(
    private val viewModel: VideoSettingsViewModel
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.storageType.set(StorageType.HIDDEN)
        e_2.e(viewModel.prefs.preferences, "IS_EXTERNAL_USE", false)
        e_2.e(viewModel.prefs.preferences, "IS_APP_DIR_USE", true)
    }
}
