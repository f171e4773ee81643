package com.dordavex.inkacast.presentation.fragment_download

class ReloadDownloadsTask(private val fragment: DownloadFragment) : Runnable {
    override fun run() {
        // Reload the list when at most one item is left
        if (fragment.mDownloadsAdapter.itemCount <= 1) {
            // The refreshed list arrives later through allDownloads.
            fragment.mDownloadsViewModel.getAllDownloads()
        }
    }
}
