/*
 * Handles a back tap for four screens, chosen by kind: it pops the player through its back
 * dispatcher, finishes the stream screen, lets the control fragment remove itself, or hides the
 * keyboard and navigates up from history.
 */
package com.dordavex.inkacast.presentation.activity_player

import android.view.View
import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.navigation.fragment.findNavController
import com.dordavex.inkacast.presentation.fragment_history.HistoryFragment
import app.cast.control.ControlFragment

/**
 * kind decides how target is cast: 0 PlayerActivity, 1 StreamActivity, 2 ControlFragment, any
 * other value HistoryFragment. A target of another type throws ClassCastException.
 */
class BackClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val activity = target as PlayerActivity
                // Going through the dispatcher lets any registered back callbacks run before the
                // default back handling.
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
            else -> {
                val historyFragment = target as HistoryFragment
                // Hide the soft keyboard before closing the history.
                val manager = historyFragment.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                // A missing input service only skips hiding the keyboard; navigation still
                // happens.
                manager?.hideSoftInputFromWindow(historyFragment.requireView().windowToken, 0)
                // navigateUp pops to the parent destination in the host's nav graph.
                historyFragment.findNavController().navigateUp()
            }
        }
    }
}
