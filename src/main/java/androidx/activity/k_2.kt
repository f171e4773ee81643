package androidx.activity

import androidx.appcompat.widget.Toolbar

import com.dordavex.inkacast.presentation.MainActivity

class k_2(val y: Int, val z: Any?) : Runnable {
  override fun run() {
    when (y) {
      0 -> {
        val activity = z as l_2
          l_2.b(activity)
      }
      1 -> {
        val toolbar = z as Toolbar
        toolbar.l()
      }
      2 -> {
        val handler = z as com.google.android.exoplayer2.source.m_2
        handler.d0 = true
      }
      else -> {
        val activity = z as MainActivity
        // Clicks the toggle only while search is active, then clears the flag so a second run does
        // nothing.
        if (activity.isSearchActive) {
          activity.mBinding.toggleButton.performClick()
          activity.isSearchActive = false
        }
      }
    }
  }
}
