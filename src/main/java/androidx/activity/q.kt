package androidx.activity

import android.window.OnBackInvokedCallback
import me.PositiveClickListener

/**
 * a of 0 sends back to the listener's onClick; any other value runs b as a Runnable.
 */
class q(val a: Int, val b: Any?) : OnBackInvokedCallback {
  override fun onBackInvoked() {
    when (a) {
      0 -> {
        val mBinding = (b as PositiveClickListener)
          mBinding.onClick()
      }
      else -> {
        val runnable = b as Runnable
          runnable.run()
      }
    }
  }
}
