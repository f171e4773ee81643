/*
 * Plays a local video through the adapter's listener when the view is tapped.
 */
package app.videos

import android.view.View
import app.video.VideoLocal

class LocalVideoClickListener(val owner: LocalVideoAdapter, val video: VideoLocal) : View.OnClickListener {
    override fun onClick(view: View) {
        owner.listener.playFile(video)
    }
}
