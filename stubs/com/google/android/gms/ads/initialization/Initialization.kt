// Stand-in for com.google.android.gms.ads.initialization (Google Mobile Ads SDK): what MobileAds.initialize reports.
package com.google.android.gms.ads.initialization

class InitializationStatus(val isInitialized: Boolean)

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(initializationStatus: InitializationStatus)
}
