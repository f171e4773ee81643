/*
 * An observer function that reveals the extracted-list button and its indicator once a non-empty
 * list arrives.
 */
package com.dordavex.inkacast.presentation

import android.view.View

internal class ExtractListVisibilityHandler(private val activity: MainActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        handleVisibility(list = (value as List<*>))
    }

    private fun handleVisibility(list: List<*>) {
        // An empty list changes nothing, so views already shown stay visible; this handler never
        // hides them.
        if (list.isNotEmpty()) {
            activity.mBinding.btnExtractedList.setVisibility(View.VISIBLE)
            activity.mBinding.extractedListIndicator.setVisibility(View.VISIBLE)
        }

    }
}
