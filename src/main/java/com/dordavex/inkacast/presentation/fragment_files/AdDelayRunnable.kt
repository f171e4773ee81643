package com.dordavex.inkacast.presentation.fragment_files

class AdDelayRunnable(
    private val filesFragment: FilesFragment,
    private val adString: String,
    private val index: Int
) : Runnable {
    override fun run() {
        // Each run requests the position one past the stored index.
        val adPosition = index.plus(1)
        filesFragment.loadInterstitialAd(adPosition, adString)
    }
}
