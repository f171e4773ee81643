/*
 * An observer function that shows the activity's extract button on true and sets it to GONE on
 * false.
 */
package com.dordavex.inkacast.presentation

import android.view.View

internal class ExtractButtonVisibilityHandler(private val activity: MainActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // The value must be a non-null Boolean; null or any other type throws at this cast.
        handleVisibility(showBtnExtract = (value as Boolean))
    }

    private fun handleVisibility(showBtnExtract: Boolean) {
        activity.mBinding.btnExtract.setVisibility(if (showBtnExtract) View.VISIBLE else View.GONE)

    }
}
