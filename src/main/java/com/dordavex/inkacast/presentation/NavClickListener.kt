package com.dordavex.inkacast.presentation

import android.view.View
import com.dordavex.inkacast.presentation.activity_player.CastSessionCallback
import com.dordavex.inkacast.presentation.activity_player.PlayerActivity
// Branches 2 (DownloadFragment, issue 7) and else (FilesFragment, issue 8) come back into the build
// with their targets; until then they sit in comments, as do their imports:
// import com.dordavex.inkacast.presentation.fragment_download.DownloadFragment
// import com.dordavex.inkacast.presentation.fragment_files.FilesFragment

/**
 * kind picks both the branch and the type that target is cast to; a target of another type throws
 * ClassCastException.
 */
class NavClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val activity = target as MainActivity
                activity.mBinding.btnPlay.setVisibility(View.VISIBLE)
                activity.mBinding.btnPause.setVisibility(View.GONE)

                // A null client or a false result skips the call.
                if (MainActivity.remoteMediaClient?.k() == true) {
                    MainActivity.remoteMediaClient!!.n()

                }

            }

            1 -> {
                val activity = target as PlayerActivity
                val adManager = activity.adManager
                // With an adManager, a callback is registered and the ad is shown; without one, the
                // download starts at once.
                if (adManager != null) {
                    adManager.fullScreenContentCallback = CastSessionCallback(activity)
                    activity.adManager?.show(activity)
                } else {
                    activity.startDownload(activity.videoUrl)
                }

            }

            /*
            2 -> {
                val fragment = target as DownloadFragment
                fragment.mActivity.closeDrawer()
            }

            else -> {
                val fragment = target as FilesFragment
                androidx.room.a0.k(fragment).n()
            }
            */
        }
    }
}
