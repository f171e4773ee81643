package androidx.activity

import android.view.View

import com.google.android.exoplayer2.b0_2
import com.dordavex.inkacast.presentation.MainActivity

class j_2(val y: Int, val z: Any?) : Runnable {
  override fun run() {
    when (y) {
      0 -> {
        // Clearing z after running means a stored runnable runs at most once per assignment.
        val runnable = z as ComponentActivity.e_2
          if (runnable.z != null) {
            runnable.z!!.run()
            runnable.z = null
          }
      }
      1 -> {
        val player = z as b0_2
        val playerInfo: b0_2.b? = null
        val index = playerInfo?.b
        player.c()
      }
      2 -> {
        val mediaSource = z as com.google.android.exoplayer2.source.m_2
        // Once j0 is set, the O callback is no longer notified.
        if (!mediaSource.j0) {
          mediaSource.O!!.d(mediaSource)
        }
      }
      else -> {
        val activity = z as MainActivity
        activity.mBinding.panelView.setVisibility(View.VISIBLE)
        activity.mBinding.toggleButton.performClick()
      }
    }
  }
}
