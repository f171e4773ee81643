// Stand-in for the HLS download library's callbacks, which no registry here serves: the per-task listener
// (called on the main thread) and the observer of the whole task list.
package downloadcallback

import videotask.VideoTask

interface DownloadListener {
    fun onDownloadPending(task: VideoTask) {}
    fun onDownloadStart(task: VideoTask) {}
    fun onDownloadProgress(task: VideoTask) {}
    fun onDownloadPause(task: VideoTask) {}
    fun onDownloadSuccess(task: VideoTask) {}
    fun onDownloadError(task: VideoTask) {}
}

open class DownloadObserver {
    open fun onDownloadInfos(tasks: List<VideoTask>) {}
}
