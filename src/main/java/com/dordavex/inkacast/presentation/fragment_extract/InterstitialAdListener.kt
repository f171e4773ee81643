/*
 * On each ad load, and only while the fragment is attached, calls loadInterstitialAd at attempt 0
 * with the extract ad unit string.
 */
package com.dordavex.inkacast.presentation.fragment_extract

import ads.AdEvent
import ads.AdLoadListener
import com.dordavex.inkacast.R

class InterstitialAdListener(private val fragment: ExtractFragment) : AdLoadListener {
    override fun onAdLoaded(adEvent: AdEvent) {
        if (fragment.isAdded) {
            fragment.loadInterstitialAd(0, fragment.getString(R.string.interstitialAdExtract))
        }
    }
}
