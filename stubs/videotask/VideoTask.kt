// Stand-in for the HLS download library's task item (VideoTask), which no registry here serves: one stream to
// download, with its state, progress and, once done, the local playlist's path and the downloaded size.
package videotask

class VideoTask(val url: String, var title: String, var groupName: String) {
    /** The local playlist, set on success. */
    var filePath: String = ""
    var totalSize: Long = 0
    var percent: Float = 0f
    @Volatile
    var state: Int = DEFAULT

    /** One task per url. */
    override fun equals(other: Any?) = other is VideoTask && other.url == url

    override fun hashCode() = url.hashCode()

    companion object {
        const val PENDING = -1
        const val DEFAULT = 0
        const val START = 1
        const val DOWNLOADING = 2
        const val PAUSE = 3
        const val SUCCESS = 4
        const val ERROR = 5
    }
}
