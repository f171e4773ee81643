/*
 * Sets the storage type to SD and passes external true, app dir false to e_2.e; on read
 * StartLambda yields SD whenever app dir is false, whatever the external flag is.
 */
package com.dordavex.inkacast.presentation.extractor

import androidx.constraintlayout.motion.widget.e_2
import kotlinx.coroutines.CoroutineScope

internal class SetDownloadsFolderSdCardLambda(
    private val viewModel: VideoSettingsViewModel
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.storageType.set(StorageType.SD)
        e_2.e(viewModel.prefs.preferences, "IS_EXTERNAL_USE", true)
        e_2.e(viewModel.prefs.preferences, "IS_APP_DIR_USE", false)
    }
}
