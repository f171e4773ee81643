package com.dordavex.inkacast.presentation

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.dordavex.inkacast.presentation.fragment_live.LiveFragment

/**
 * The saved-lists toolbar button (type 1, owner a LiveFragment): hides the keyboard and opens
 * the drawer.
 */
class LiveMenuClickListener(
    private val type: Int,
    private val owner: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            else -> {
                val fragment = owner as LiveFragment
                val imm = fragment.mainActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                // If the input service is unavailable, only the keyboard hiding is skipped. The
                // drawer still opens.
                imm?.hideSoftInputFromWindow(fragment.requireView().windowToken, 0)
                fragment.mainActivity.openDrawer()

            }
        }
    }

}
