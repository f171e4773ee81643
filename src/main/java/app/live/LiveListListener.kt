package app.live

import app.model.LiveStream

/**
 * What the saved-lists screen does with a row: open it, edit it, delete it, or its info entry.
 */
interface LiveListListener {
    fun onLiveSelected(liveStream: LiveStream)
    fun showEditDialog(liveStream: LiveStream)
    fun deleteLive(liveStream: LiveStream)
    fun onInfoSelected(liveStream: LiveStream)
}
