/*
 * When the value is true and no cast is pending, passes false to videoNotFound.j and null to
 * video.j, then calls loadMediaToCast with mode 0.
 */
package com.dordavex.inkacast.presentation

internal class VideoPlayedHandler(
    private val castSession: v7.d_2,
    private val activity: MainActivity
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // A null or non-Boolean value throws at this cast.
        processResult(isPlayed = value as Boolean)
    }

    private fun processResult(isPlayed: Boolean) {
        if (isPlayed && !activity.isCastPending) {
            val viewModel = activity.mVideoViewModel
            viewModel.videoNotFound.j(false)
            viewModel.video.j(null)
            activity.loadMediaToCast(castSession.j(), 0)
        }
    }
}
