package com.dordavex.inkacast.presentation.fragment_files

import com.dordavex.inkacast.R

import e7.AdEvent
import e7.AdLoadListener

class FilesAdListener(private val filesFragment: FilesFragment): AdLoadListener {

    override fun onInterstitialReady(adPosition: AdEvent) {
        // The first interstitial, at position 0, is requested only when T() returns true.
        if (filesFragment.T()) {
            val adDetail = filesFragment.getString(R.string.interstitialAdExtract)
            filesFragment.loadInterstitialAd(0, adDetail)
        }
    }
}
