package app.listeners

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

/**
 * A screen's back button (kind 2, target the IPTV fragment): returns to the previous screen.
 */
class NavigateUpClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            else -> (target as Fragment).findNavController().navigateUp()
        }
    }
}
