/*
 * Prepares a freshly loaded Video for casting; a null value does nothing. It passes false to
 * videoNotFound.j and null to video.j, marks a cast as pending and copies the record's playback
 * fields into the shared currentVideo. With a saved position above zero, a dialog lets the user
 * pick the mode-0 or the mode-1 load action. Otherwise loadMediaToCast runs at once with mode 0.
 * The isCastPending flag set here is what VideoPlayedHandler checks before it loads media itself.
 */
package com.dordavex.inkacast.presentation

import android.app.AlertDialog
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.dordavex.inkacast.R
import app.model.Video

internal class VideoLoadedHandler(
    private val castSession: v7.d_2,
    private val activity: MainActivity
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        processDb(videoDb = (value as Video?))
    }

    private fun processDb(videoDb: Video?) {
        videoDb?.let {
            val viewModel = activity.mVideoViewModel
            viewModel.videoNotFound.j(false)
            viewModel.video.j(null)
            // While this flag is true, VideoPlayedHandler skips its own loadMediaToCast call, so
            // the two handlers do not both load.
            activity.isCastPending = true
            MainActivity.CurrentVideoHolder.currentVideo.id = it.id
            MainActivity.CurrentVideoHolder.currentVideo.isPlayed = it.isPlayed
            MainActivity.CurrentVideoHolder.currentVideo.currentMilliseconds = it.currentMilliseconds
            MainActivity.CurrentVideoHolder.currentVideo.duration = it.duration
            MainActivity.CurrentVideoHolder.currentVideo.website = it.website

            val currentMillis = it.currentMilliseconds
            val duration = it.duration
            // A positive currentMilliseconds means playback had progressed, so the user is asked
            // where to start; zero or a negative value skips the dialog.
            if (currentMillis > 0L) {

                val onZero = LoadMediaModeZeroAction(castSession, activity)
                val onOne = LoadMediaModeOneAction(castSession, activity)
                // Only one such dialog exists at a time. If an earlier one is still showing, this
                // call builds nothing and neither action runs.
                if (activity.alertDialog?.isShowing != true) {
                    val dialogView =
                        LayoutInflater.from(activity).inflate(R.layout.alert_last_time, null)
                    val alertDialog = AlertDialog.Builder(activity).setView(dialogView).show()

                    // Storing the dialog on the activity is what lets the isShowing check above
                    // see it on the next load.
                    activity.alertDialog = alertDialog

                    val btnCancel = dialogView.findViewById<MaterialButton>(R.id.btnCancel)
                    val btnZero = dialogView.findViewById<MaterialButton>(R.id.btnStartZero)
                    val llLastTime = dialogView.findViewById<LinearLayout>(R.id.ll_last_time)
                    val pgLastTime =
                        dialogView.findViewById<LinearProgressIndicator>(R.id.pgLastTime)

                    if (pgLastTime != null) {
                        // The bar's maximum is the duration as an Int, floored at 1. For example,
                        // a duration of 0 gives a max of 1, and 90000 gives 90000.
                        pgLastTime.max =
                            duration.toInt().takeIf { it >= 1 } ?: 1
                        pgLastTime.progress =
                            pe.g.j(currentMillis.toInt(), pgLastTime.max)
                    }

                    btnCancel.setOnClickListener(DialogCancelListener(alertDialog, activity))
                    btnZero.setOnClickListener(
                        DialogStartZeroListener(
                            alertDialog,
                            activity,
                            onZero
                        )
                    )
                    // Tapping the last-time row goes with the mode-1 action, while the
                    // start-from-zero button goes with the mode-0 action.
                    llLastTime.setOnClickListener(
                        LastTimeClickListener(
                            0,
                            alertDialog,
                            activity,
                            onOne
                        )
                    )
                    alertDialog.setOnDismissListener(DialogDismissListener(activity))

                }

            } else {
                // With no saved position, media loads straight away in mode 0 and no dialog is
                // built.
                val mediaClient = castSession.j()
                activity.loadMediaToCast(mediaClient, 0)
            }

        }

    }
}
