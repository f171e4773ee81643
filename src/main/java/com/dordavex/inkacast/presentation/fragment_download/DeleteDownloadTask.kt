package com.dordavex.inkacast.presentation.fragment_download

import app.model.Download
import com.dordavex.inkacast.presentation.ObserverWrapper

class DeleteDownloadTask(private val fragment: DownloadFragment, private val download: Download) : Runnable {
    override fun run() {
        fragment.mDownloadsViewModel.deleteDownload(download)
        // The row is deleted even when the user has left the screen; only a live view gets the observer.
        if (fragment.view == null) return
        // The observer is bound to the view lifecycle and is dropped with the view.
        fragment.mDownloadsViewModel.deleteCompleted.removeObservers(fragment.viewLifecycleOwner)
        fragment.mDownloadsViewModel.deleteCompleted.observe(fragment.viewLifecycleOwner, ObserverWrapper(DeleteResultCallback(fragment)))
    }
}
