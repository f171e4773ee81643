package com.dordavex.inkacast.presentation.fragment_files

class AdDelayRunnable(
    private val filesFragment: FilesFragment,
    private val adUnitId: String,
    private val attempt: Int
) : Runnable {
    override fun run() {
        // Each run retries with the next attempt number.
        filesFragment.loadInterstitialAd(attempt + 1, adUnitId)
    }
}
