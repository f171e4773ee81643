package app.played.menu

import app.model.Video

/** What a row of the Played list asks of its screen (PlayedFragment). */
interface VideoActionListener {
    fun playVideo(video: Video)

    fun onDeleteVideo(video: Video)

    /** The row menu's download option. */
    fun downloadVideo(video: Video)
}
