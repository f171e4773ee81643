package app.played.menu

import app.model.Video

/** What a row of the Played list asks of its screen (PlayedFragment). */
interface VideoActionListener {
    fun playVideo(video: Video)

    fun onDeleteVideo(video: Video)

    /** The row menu's download option; the Played screen has no handler for it, so it does nothing there. */
    fun downloadVideo(video: Video) {}
}
