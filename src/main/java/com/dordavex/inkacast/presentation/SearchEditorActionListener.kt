/*
 * Handles the keyboard's search action the same way DelayedReloadClickListener handles its click.
 */
package com.dordavex.inkacast.presentation

import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class SearchEditorActionListener(
    private val activity: MainActivity
) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only IME_ACTION_SEARCH is consumed by returning true.
        return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.loadUrlFromInput()
            Handler(Looper.getMainLooper()).postDelayed({
                activity.hideKeyboard()
            }, 1000)
            true
        } else {
            // Returning false for any other action, such as a hardware Enter, leaves it to the
            // default handling.
            false
        }
    }

}
