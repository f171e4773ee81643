package com.dordavex.inkacast.presentation.fragment_extract

class RetryAdRunnable(
    private val fragment: ExtractFragment,
    private val adUnitId: String,
    private val attempt: Int
) : Runnable {
    override fun run() {
        // Each retry moves on to the next attempt with the same ad unit.
        fragment.loadInterstitialAd(attempt + 1, adUnitId)
    }
}
