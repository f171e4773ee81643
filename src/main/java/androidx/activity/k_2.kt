/*
 * Runs one of four deferred actions chosen by kind on a target cast to that branch's type.
 */
package androidx.activity

import androidx.appcompat.widget.Toolbar

import com.dordavex.inkacast.presentation.MainActivity

class k_2(val kind: Int, val target: Any?) : Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        val activity = target as l_2
          l_2.b(activity)
      }
      1 -> {
        val toolbar = target as Toolbar
        toolbar.l()
      }
      2 -> {
        val mediaSource = target as com.google.android.exoplayer2.source.m_2
        mediaSource.d0 = true
      }
      else -> {
        val activity = target as MainActivity
        // The flag guards the click, so the toggle is pressed at most once until search is marked
        // active again.
        if (activity.isSearchActive) {
          activity.mBinding.toggleButton.performClick()
          activity.isSearchActive = false
        }
      }
    }
  }
}
