/*
 * Run after a deletion, it reloads all websites only when the adapter reports at most one row.
 */
package com.dordavex.inkacast.presentation.fragment_history

class ReloadWhenEmptyRunnable(private val fragment: HistoryFragment) : Runnable {
    override fun run() {
        if (fragment.mAdapter.itemCount <= 1) {
            fragment.mWebsiteViewModel.getAllWebsites()
        }
    }
}
