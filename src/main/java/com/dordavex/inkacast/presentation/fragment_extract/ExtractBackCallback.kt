/*
 * Handles back by setting extractVisible to false and then removing this fragment. The callback is
 * enabled from construction.
 */
package com.dordavex.inkacast.presentation.fragment_extract

import androidx.activity.OnBackPressedCallback

class ExtractBackCallback(private val fragment: ExtractFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        fragment.mVideoExtractViewModel.extractVisible.value = false
        fragment.mActivity.supportFragmentManager.beginTransaction().remove(fragment).commit()
    }
}
