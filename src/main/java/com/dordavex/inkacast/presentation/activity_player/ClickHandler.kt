package com.dordavex.inkacast.presentation.activity_player

import android.view.View
import app.cast.control.ControlFragment
// Branch else (HistoryFragment, issue 4) comes back into the build with its target; until then it
// sits in a comment, as do its imports:
// import android.content.Context
// import android.view.inputmethod.InputMethodManager
// import com.dordavex.inkacast.presentation.fragment_history.HistoryFragment

/**
 * kind decides how target is cast: 0 PlayerActivity, 1 StreamActivity, 2 ControlFragment, any
 * other value HistoryFragment. A target of another type throws ClassCastException.
 */
class ClickHandler(private val kind: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val activity = target as PlayerActivity
                activity.onBackPressedDispatcher.onBackPressed()
            }
            1 -> {
                val activity = target as StreamActivity
                activity.finish()
            }
            2 -> {
                val controlFragment = target as ControlFragment
                controlFragment.removeFragment()
            }
            /*
            else -> {
                val historyFragment = target as HistoryFragment
                // Hide the soft keyboard before closing the history.
                val manager = historyFragment.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                manager?.hideSoftInputFromWindow(historyFragment.u0().windowToken, 0)
                historyFragment.mActivity.closeHistory()
            }
            */
        }
    }
}
