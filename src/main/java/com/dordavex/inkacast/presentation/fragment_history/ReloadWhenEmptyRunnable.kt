package com.dordavex.inkacast.presentation.fragment_history

class ReloadWhenEmptyRunnable(private val p: HistoryFragment) : Runnable {
    override fun run() {
        // This reloads once one row or fewer remains, so the empty state can appear.
        if (p.mAdapter.itemCount <= 1) {
            p.mWebsiteViewModel.getAllWebsites()
        }
    }
}
