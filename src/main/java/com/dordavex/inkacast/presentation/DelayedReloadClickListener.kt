/*
 * Loads the URL typed into MainActivity's input, then hides the keyboard 1000 ms later on the main
 * thread.
 */
package com.dordavex.inkacast.presentation

import android.os.Handler
import android.os.Looper
import android.view.View

class DelayedReloadClickListener(
    private val activity: MainActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.loadUrlFromInput()
        Handler(Looper.getMainLooper()).postDelayed({
            activity.hideKeyboard()
        }, 1000)
    }

}
