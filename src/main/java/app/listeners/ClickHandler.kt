/*
 * Routes a click by kind. Kind 0 clears a VideoDownloadCallback's search input, kind 1 hides
 * MainActivity's overlay, and any other kind calls openDrawer on a PolicityFragment's activity.
 */
package app.listeners

import android.view.View
import com.dordavex.inkacast.presentation.MainActivity
import com.dordavex.inkacast.presentation.fragment_policity.PolicityFragment

class ClickHandler(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Each branch casts target without a check, so kind and target type must match or a
        // ClassCastException is thrown.
        when (kind) {
            0 -> { // clear the input field
                val callback = target as VideoDownloadCallback
                // When there is no search input, nothing is cleared and onSearchCleared is not
                // called.
                callback.searchInput?.let { input ->
                    input.text?.clear()
                    callback.onSearchCleared()
                }
            }
            1 -> { // hide the overlay
                val activity = target as MainActivity
                activity.mBinding.overlay.visibility = View.GONE
            }
            else -> { // PolicityFragment: close
                val fragment = target as PolicityFragment
                fragment.mActivity.openDrawer()
            }
        }
    }
}
