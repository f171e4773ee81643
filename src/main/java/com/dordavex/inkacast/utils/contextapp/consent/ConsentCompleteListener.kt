package com.dordavex.inkacast.utils.contextapp.consent

/** Told when consent gathering has finished, whatever its outcome. */
fun interface ConsentCompleteListener {
    fun onConsentGatheringComplete()
}
