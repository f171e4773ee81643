/*
 * Wraps an observer so it runs only while the owning SingleLiveEvent has an unconsumed value,
 * clearing that flag atomically as it forwards.
 */
package com.dordavex.inkacast.presentation.extractor

import androidx.lifecycle.Observer

class SingleEventObserver<T>(
    val event: SingleLiveEvent<T>, val observer: Observer<in T>
) : Observer<T> {
    override fun onChanged(t: T) {
        if (event.pending.compareAndSet(true, false)) {
            observer.onChanged(t)
        }
    }
}
