/*
 * Reloads the download list on the fragment's UI thread, but only when the result is exactly
 * Boolean true.
 */
package com.dordavex.inkacast.presentation.fragment_download

internal class DeleteResultCallback(private val fragment: DownloadFragment) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        if (result == true) {
            fragment.requireActivity().runOnUiThread(ReloadDownloadsTask(fragment))
        }
    }
}
