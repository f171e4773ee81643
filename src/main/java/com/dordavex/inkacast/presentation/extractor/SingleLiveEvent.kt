/*
 * LiveData that delivers each value once. setValue raises the pending flag, observe wraps every
 * observer in SingleEventObserver, and the first wrapper notified clears the flag, so other
 * observers and later re-subscriptions skip that value.
 */
package com.dordavex.inkacast.presentation.extractor

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {
    val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Log.w(
                "SingleLiveEvent",
                "Multiple observers registered but only one will be notified of changes."
            )
        }
        super.observe(owner, SingleEventObserver(this, observer))
    }

    @MainThread
    override fun setValue(t: T?) {
        // LiveData's postValue also ends in setValue on the main thread, so posted values raise
        // the flag too.
        pending.set(true)
        super.setValue(t)
    }

}
