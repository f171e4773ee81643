/*
 * Dispatches one of four actions selected by kind on a target that must have the type its branch
 * casts to; any other type throws ClassCastException.
 */
package androidx.activity

import android.view.View

import com.google.android.exoplayer2.b0_2
import com.dordavex.inkacast.presentation.MainActivity

class j_2(val kind: Int, val target: Any?) : Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        val runnable = target as ComponentActivity.e_2
          // The stored runnable is cleared after it runs, so a second invocation does nothing.
          if (runnable.z != null) {
            runnable.z!!.run()
            runnable.z = null
          }
      }
      1 -> {
        val player = target as b0_2
        player.c()
      }
      2 -> {
        val mediaSource = target as com.google.android.exoplayer2.source.m_2
        if (!mediaSource.j0) {
          mediaSource.O!!.d(mediaSource)
        }
      }
      else -> {
        val activity = target as MainActivity
        activity.mBinding.panelView.setVisibility(View.VISIBLE)
        activity.mBinding.toggleButton.performClick()
      }
    }
  }
}
