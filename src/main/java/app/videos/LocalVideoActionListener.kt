package app.videos

import app.video.VideoLocal

/**
 * What the files list asks of its screen: play a video, cast it, or show its properties.
 */
interface LocalVideoActionListener {
    fun playFile(video: VideoLocal)
    fun castFile(video: VideoLocal)
    fun showProperties(video: VideoLocal)
}
