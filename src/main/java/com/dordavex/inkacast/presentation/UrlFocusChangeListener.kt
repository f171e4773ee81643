/*
 * The clear button is visible only while the URL input has focus.
 */
package com.dordavex.inkacast.presentation

import android.view.View

class UrlFocusChangeListener(
    private val activity: MainActivity
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            // Once this is set, the web clients stop writing page URLs into the input.
            activity.isHomeLoaded = true
            activity.mBinding.clearButton.visibility = View.VISIBLE
        } else {
            activity.mBinding.clearButton.visibility = View.GONE
        }
    }

}
