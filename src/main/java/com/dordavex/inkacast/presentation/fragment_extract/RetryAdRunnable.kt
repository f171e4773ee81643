package com.dordavex.inkacast.presentation.fragment_extract

class RetryAdRunnable(
    private val fragment: ExtractFragment,
    private val adString: String,
    private val index: Int
) : Runnable {
    override fun run() {
        // Each retry moves on to the next index with the same ad unit string.
        fragment.loadInterstitialAd(index + 1, adString)
    }
}
