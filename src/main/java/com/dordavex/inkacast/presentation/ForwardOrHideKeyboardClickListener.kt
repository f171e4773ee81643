package com.dordavex.inkacast.presentation

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.dordavex.inkacast.presentation.fragment_live.LiveFragment

/**
 * type 0 expects a MainActivity and moves the web view forward. Any other type expects a
 * LiveFragment owner.
 */
class ForwardOrHideKeyboardClickListener(
    private val type: Int,
    private val owner: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val activity = owner as MainActivity
                activity.dynamicWebView.goForward()
            }
            else -> {
                val activity = owner as LiveFragment
                val imm = activity.mActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                // If the input service is unavailable, only the keyboard hiding is skipped. The
                // drawer still closes.
                imm?.hideSoftInputFromWindow(activity.u0().windowToken, 0)
                activity.mActivity.closeDrawer()

            }
        }
    }

}
