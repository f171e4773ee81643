/*
 * Adapts a consent form's dismiss callback to ConsentCompleteListener, reporting completion on
 * every dismissal whether or not a FormError is passed.
 */
package app.prefs

import com.dordavex.inkacast.utils.contextapp.consent.ConsentCompleteListener
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError

internal class ConsentGatheringListener(
    private val onConsentGatheringCompleteListener: ConsentCompleteListener
) : ConsentForm.OnConsentFormDismissedListener {
    override fun onConsentFormDismissed(result: FormError?) {
        onConsentGatheringCompleteListener.onConsentGatheringComplete()
    }
}
