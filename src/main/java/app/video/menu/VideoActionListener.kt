package app.video.menu

import app.model.Video

/** What the found-videos list asks of its screen: row tap, and the popup's play, cast and download. */
interface VideoActionListener {
    fun onItemClick(video: Video)
    fun onPlay(video: Video)
    fun onCast(video: Video)
    fun onDownload(video: Video)
}
