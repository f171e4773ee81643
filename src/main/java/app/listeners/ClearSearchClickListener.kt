package app.listeners

import android.view.View
import com.dordavex.inkacast.presentation.fragment_live.LiveFragment

/**
 * The saved-lists search clear button (kind 2, target a LiveFragment).
 */
class ClearSearchClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            else -> { // LiveFragment: clear the input field
                val fragment = target as LiveFragment
                fragment.binding.edtSearchText.text?.clear()
            }
        }
    }
}
