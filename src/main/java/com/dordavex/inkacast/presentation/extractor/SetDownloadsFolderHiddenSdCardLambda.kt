/*
 * Sets the storage type to HIDDEN_SD and passes external true, app dir true to e_2.e; StartLambda
 * reads that pair back as HIDDEN_SD, so both flags must change together.
 */
package com.dordavex.inkacast.presentation.extractor

import androidx.constraintlayout.motion.widget.e_2
import kotlinx.coroutines.CoroutineScope

internal class SetDownloadsFolderHiddenSdCardLambda(
    private val viewModel: VideoSettingsViewModel
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.storageType.set(StorageType.HIDDEN_SD)
        e_2.e(viewModel.prefs.preferences, "IS_EXTERNAL_USE", true)
        e_2.e(viewModel.prefs.preferences, "IS_APP_DIR_USE", true)
    }
}
