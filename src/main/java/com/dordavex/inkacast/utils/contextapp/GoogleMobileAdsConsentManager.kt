package com.dordavex.inkacast.utils.contextapp

import android.app.Activity
import android.content.Context
import app.prefs.ConsentGatheringListener
import com.dordavex.inkacast.utils.contextapp.consent.ConsentCompleteListener
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

/**
 * The one consent manager of the app: asks the consent platform for the current status, shows the
 * form when one is required, and says whether ads may be requested.
 */
class GoogleMobileAdsConsentManager private constructor(context: Context) {
    private val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(context)

    fun canRequestAds(): Boolean = consentInformation.canRequestAds()

    /** The listener hears once that gathering ended: after the form (or no form), or after a failed update. */
    fun gatherConsent(activity: Activity, onConsentGatheringCompleteListener: ConsentCompleteListener) {
        val params = ConsentRequestParameters.Builder().build()
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    activity, ConsentGatheringListener(onConsentGatheringCompleteListener)
                )
            },
            { onConsentGatheringCompleteListener.onConsentGatheringComplete() }
        )
    }

    companion object {
        @Volatile
        private var instance: GoogleMobileAdsConsentManager? = null

        @JvmStatic
        fun getInstance(context: Context): GoogleMobileAdsConsentManager =
            instance ?: synchronized(this) {
                instance ?: GoogleMobileAdsConsentManager(context.applicationContext).also { instance = it }
            }
    }
}
