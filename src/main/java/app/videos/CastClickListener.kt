/*
 * Casts the chosen local video through the adapter's listener, then dismisses the options popup.
 */
package app.videos

import android.view.View
import android.widget.PopupWindow
import app.video.VideoLocal

class CastClickListener(val owner: LocalVideoAdapter, val video: VideoLocal, val popup: PopupWindow) : View.OnClickListener {
    override fun onClick(view: View?) {
        owner.listener.castFile(video)
        popup.dismiss()
    }
}
