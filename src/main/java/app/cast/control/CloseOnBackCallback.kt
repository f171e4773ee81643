package app.cast.control

import androidx.activity.OnBackPressedCallback

/**
 * Back while the remote-control screen is shown closes it.
 */
class CloseOnBackCallback(@JvmField val fragment: ControlFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        fragment.removeFragment()
    }
}
