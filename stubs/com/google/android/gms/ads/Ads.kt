// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): only the members the app calls.
// There is no ad server here: every ad request ends in "no fill", reported to the load callback on the
// main thread, so the app falls through to the action behind the ad.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    private var initialized = false

    /** Marks the SDK initialized and reports completion to the listener on the main thread. */
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener?) {
        initialized = true
        Handler(Looper.getMainLooper()).post { listener?.onInitializationComplete(InitializationStatus(initialized)) }
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }

    companion object {
        const val ERROR_CODE_NO_FILL = 3
    }
}

open class AdError(val code: Int, val message: String, val domain: String) {
    override fun toString() = "AdError(code=$code, message=$message, domain=$domain)"
}

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}

/** Answers a load request: no ad is ever available, so the callback hears "no fill". */
internal fun <AdT> reportNoFill(callback: AdLoadCallback<AdT>) {
    Handler(Looper.getMainLooper()).post {
        callback.onAdFailedToLoad(LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"))
    }
}
