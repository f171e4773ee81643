package app.prefs

import com.dordavex.inkacast.utils.contextapp.consent.ConsentCompleteListener
import consent.ConsentCallback
import consent.ConsentResult

internal class ConsentGatheringListener(
    private val onConsentGatheringCompleteListener: ConsentCompleteListener
) : ConsentCallback {
    /**
     * Completion is signalled for any result, including null; the result is ignored.
     */
    override fun onConsentResult(result: ConsentResult?) {
        onConsentGatheringCompleteListener.onConsentGatheringComplete()
    }
}
