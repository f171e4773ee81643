package com.dordavex.inkacast.presentation.fragment_files

import com.dordavex.inkacast.R

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

class FilesAdListener(private val filesFragment: FilesFragment): OnInitializationCompleteListener {

    override fun onInitializationComplete(initializationStatus: InitializationStatus) {
        // The first interstitial, at position 0, is requested only while the fragment is added.
        if (filesFragment.isAdded) {
            filesFragment.loadInterstitialAd(0, filesFragment.getString(R.string.interstitialAdExtract))
        }
    }
}
