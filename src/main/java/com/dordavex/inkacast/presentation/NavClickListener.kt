/*
 * One click listener serves several screens: kind selects the behaviour, and target is cast to the
 * type that behaviour expects. A kind paired with the wrong target type throws ClassCastException
 * when the view is clicked.
 */
package com.dordavex.inkacast.presentation

import android.view.View
import com.dordavex.inkacast.presentation.activity_player.DownloadAdCallback
import com.dordavex.inkacast.presentation.activity_player.PlayerActivity
import com.dordavex.inkacast.presentation.main.MainActivity
import androidx.navigation.fragment.findNavController
import com.dordavex.inkacast.presentation.fragment_files.FilesFragment
import com.dordavex.inkacast.presentation.fragment_download.DownloadFragment

class NavClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            // Kind 0 swaps the main activity's controls to show play instead of pause. The icons
            // swap even when nothing is playing, and pause() is called only when the shared
            // remoteMediaClient reports that it is playing.
            0 -> {
                val activity = target as MainActivity
                activity.binding.ivPlay.setVisibility(View.VISIBLE)
                activity.binding.ivPause.setVisibility(View.GONE)

                if (MainActivity.remoteMediaClient?.isPlaying == true) {
                    MainActivity.remoteMediaClient!!.pause()

                }

            }

            // Kind 1 is for the player activity and decides between showing an interstitial ad and
            // downloading straight away.
            1 -> {
                val activity = target as PlayerActivity
                val adManager = activity.interstitialAd
                // With an adManager, a callback is registered and the ad is shown; without one, the
                // download starts at once.
                if (adManager != null) {
                    // The callback is assigned before show() so that it is already in place when
                    // the ad's full-screen events begin.
                    adManager.fullScreenContentCallback = DownloadAdCallback(activity)
                    activity.interstitialAd?.show(activity)
                } else {
                    activity.startDownload(activity.videoUrl)
                }

            }

            // Kind 2 opens the drawer of the activity that hosts the download fragment.
            2 -> {
                val fragment = target as DownloadFragment
                fragment.mActivity.openDrawer()
            }

            else -> {
                // Any kind other than 0, 1 or 2 lands here, treats target as a FilesFragment and
                // navigates up one level.
                val fragment = target as FilesFragment
                fragment.findNavController().navigateUp()
            }
        }
    }
}
