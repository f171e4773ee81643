package download.repository

import app.model.Download
import app.model.LiveStream
import app.model.Shortcut
import app.model.Video
import app.model.Website

/**
 * What the view models do with the stored lists. Each call goes straight to the repository on the
 * calling thread, so the view models call from their IO scopes.
 */
@Suppress("UNCHECKED_CAST") // the repository's lists are raw ArrayLists
class DownloadUseCases(private val repository: DownloadRepository) {
    val addWebsite = UseCase<Website, Unit> { repository.observeSegment(it) }
    val deleteWebsite = UseCase<Website, Unit> { repository.observeSegmentState(it) }
    val getAllWebsite = UseCase<Unit, List<Website>> { repository.listPaused() as List<Website> }

    val insertFavorite = InsertFavorite { repository.observeGroup(it) }
    val deleteFavorite = DeleteFavorite { repository.observeGroupState(it) }
    val retreiveFavorites = RetreiveFavorites { repository.listFailed() as List<Shortcut> }

    val getLivesUseCase = UseCase<Unit, List<LiveStream>> { repository.listTasks() as List<LiveStream> }
    val addLiveUseCase = UseCase<LiveStream, Unit> { repository.observeTask(it) }
    val updateLiveUseCase = UseCase<LiveStream, Unit> { repository.observeUpdate(it) }
    val deleteLiveUseCase = UseCase<LiveStream, Unit> { repository.observeRemoval(it) }

    fun getDownload(id: Long): Download? = repository.findItem(id)

    fun insertVideo(video: Video?): Long = repository.getTaskSize(video)

    fun updateVideoDownloadTimeItemByUrl(url: String?, title: String?, currentPosition: Long, totalDuration: Long) =
        repository.observeRequest(url, title, currentPosition, totalDuration)

    fun updateVideoDownloadTimeId(currentPosition: Long, totalDuration: Long, id: Long) =
        repository.observeProgress(id, currentPosition, totalDuration)

    fun updateDownloadAt(currentPosition: Long, totalDuration: Long, id: Long) =
        repository.observeRange(id, currentPosition, totalDuration)

    fun getAllVideos(): List<Video> = repository.listCompleted() as List<Video>

    fun getVideo(url: String, title: String): Video? = repository.findTask(url, title)

    fun deleteVideo(video: Video) = repository.observeTaskState(video)

    fun addDownload(download: Download) = repository.observeItem(download)

    fun deleteDownload(download: Download) = repository.observeItemState(download)

    // Every download, of any type; getDownloadsMp4 keeps only type "mp4".
    fun getDownloadsM3u8(): List<Download> = repository.listActive() as List<Download>

    fun getDownloadsMp4(): List<Download> = repository.listPending() as List<Download>
}

/** One storage action, run as `useCase.callable(argument)`. */
class UseCase<P, R>(val callable: (P) -> R)

class InsertFavorite(val insert: (Shortcut) -> Unit)

class DeleteFavorite(val delete: (Shortcut) -> Unit)

class RetreiveFavorites(val retreive: () -> List<Shortcut>)
