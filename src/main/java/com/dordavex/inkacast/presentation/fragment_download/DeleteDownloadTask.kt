package com.dordavex.inkacast.presentation.fragment_download

import app.model.Download
import com.dordavex.inkacast.presentation.ObserverWrapper

class DeleteDownloadTask(private val fragment: DownloadFragment, private val download: Download) : Runnable {
    override fun run() {
        fragment.mDownloadsViewModel.deleteDownload(download)
        // The observer is bound to the view lifecycle and is dropped with the view.
        fragment.mDownloadsViewModel.deleteCompleted.observe(fragment.viewLifecycleOwner, ObserverWrapper(DeleteResultCallback(fragment)))
    }
}
