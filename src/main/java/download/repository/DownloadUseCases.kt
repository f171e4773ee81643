/*
 * Gives the view models one entry point to DownloadRepository. Websites and live streams get
 * generic UseCase wrappers, favorites get three wrapper types of their own, and videos and
 * downloads get plain methods. Every member forwards to exactly one repository call and keeps no
 * state of its own. List results are cast from the repository's raw lists to typed lists.
 */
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
    val addWebsite = UseCase<Website, Unit> { repository.insertWebsite(it) }
    val deleteWebsite = UseCase<Website, Unit> { repository.deleteWebsite(it) }
    val getAllWebsite = UseCase<Unit, List<Website>> { repository.getWebsites() as List<Website> }

    /**
     * Favorites are called through their own field names, for example
     * insertFavorite.insert(shortcut) or retrieveFavorites.retrieve(), not through callable.
     */
    val insertFavorite = InsertFavorite { repository.insertFavorite(it) }
    val deleteFavorite = DeleteFavorite { repository.deleteFavorite(it) }
    val retrieveFavorites = RetrieveFavorites { repository.getFavorites() as List<Shortcut> }

    /**
     * Use cases that take no input are run as getLivesUseCase.callable(Unit).
     */
    val getLivesUseCase = UseCase<Unit, List<LiveStream>> { repository.getLives() as List<LiveStream> }
    val addLiveUseCase = UseCase<LiveStream, Unit> { repository.insertLive(it) }
    val updateLiveUseCase = UseCase<LiveStream, Unit> { repository.updateLive(it) }
    val deleteLiveUseCase = UseCase<LiveStream, Unit> { repository.deleteLive(it) }

    fun getDownload(id: Long): Download? = repository.getDownload(id)

    /**
     * Hands back the Long the repository returns; StoredListsTest reads it as the new row's id.
     */
    fun insertVideo(video: Video?): Long = repository.insertVideo(video)

    /**
     * The row is chosen by url and title together, not by id, and both go to the repository
     * unchanged.
     */
    fun updateVideoDownloadTimeItemByUrl(url: String?, title: String?, currentPosition: Long, totalDuration: Long) =
        repository.updateVideoProgressByTitle(url, title, currentPosition, totalDuration)

    /**
     * The id moves from last place to first for the repository call, while position and duration
     * keep their order.
     */
    fun updateVideoDownloadTimeId(currentPosition: Long, totalDuration: Long, id: Long) =
        repository.updateVideoProgress(id, currentPosition, totalDuration)

    fun updateDownloadAt(currentPosition: Long, totalDuration: Long, id: Long) =
        repository.updateDownloadProgress(id, currentPosition, totalDuration)

    fun getAllVideos(): List<Video> = repository.getVideos() as List<Video>

    fun getVideo(url: String, title: String): Video? = repository.getVideo(url, title)

    fun deleteVideo(video: Video) = repository.deleteVideo(video)

    fun addDownload(download: Download) = repository.insertDownload(download)

    fun deleteDownload(download: Download) = repository.deleteDownload(download)

    // Every download, of any type; getDownloadsMp4 keeps only type "mp4".
    fun getAllDownloads(): List<Download> = repository.getDownloads() as List<Download>

    fun getDownloadsMp4(): List<Download> = repository.getMp4Downloads() as List<Download>
}

/** One storage action, run as `useCase.callable(argument)`. */
class UseCase<P, R>(val callable: (P) -> R)

class InsertFavorite(val insert: (Shortcut) -> Unit)

class DeleteFavorite(val delete: (Shortcut) -> Unit)

class RetrieveFavorites(val retrieve: () -> List<Shortcut>)
