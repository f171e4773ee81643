package androidx.activity

import android.window.OnBackInvokedCallback
import me.PositiveClickListener

/**
 * kind 0 sends back to the listener's onClick; any other value runs target as a Runnable.
 */
class q(val kind: Int, val target: Any?) : OnBackInvokedCallback {
  override fun onBackInvoked() {
    when (kind) {
      0 -> {
        val listener = (target as PositiveClickListener)
          listener.onClick()
      }
      else -> {
        val runnable = target as Runnable
          runnable.run()
      }
    }
  }
}
