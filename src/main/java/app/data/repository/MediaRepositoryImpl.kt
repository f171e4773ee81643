package app.data.repository

import android.app.Application
import androidx.room.Room
import com.dordavex.inkacast.data.datasource.local.db.DatabaseService
import app.media.db.MediaDao
import qc.DownloadEntity
import qc.FavoriteEntity
import qc.LiveEntity
import qc.VideoEntity
import qc.WebsiteEntity
import app.model.Download
import app.model.LiveStream
import app.model.Shortcut
import app.model.Video
import app.model.Website
import download.repository.DownloadRepository

/**
 * Takes an Application, so the database built here holds the app-wide context rather than a
 * shorter-lived one.
 */
class MediaRepositoryImpl(contextApp: Application) : DownloadRepository {
    /**
     * Set once in init and used by every method below.
     */
    private val mediaDao: MediaDao

    init {
        // Reuse the shared database instance, building it on first use
        var database = DatabaseService.instance
        // Only the first repository builds the database; the instance is stored below so that
        // later ones reuse it. fallbackToDestructiveMigration makes Room drop and recreate the
        // tables when the stored schema version has no migration path, so saved rows are lost
        // instead of the open failing.
        if (database == null) {
            database = Room.databaseBuilder(contextApp, DatabaseService::class.java, "inkacast.dbv4")
                .fallbackToDestructiveMigration()
                .build()
        }
        // This also runs when the instance already existed; in that case it writes back the same
        // object.
        DatabaseService.instance = database
        mediaDao = database.mediaDao
    }

    override fun getLives(): ArrayList<LiveStream> {
        val liveList = ArrayList<LiveStream>()
        // Named arguments make this mapping independent of LiveStream's parameter order, unlike
        // the positional mappings below.
        mediaDao.getLives().forEach { entity ->
            LiveStream(
                title = entity.title,
                url = entity.url,
                type = entity.type,
                creationTime = entity.creationTime,
                id = entity.id
            ).apply {
                liveList.add(this)
            }
        }
        return liveList
    }

    override fun getMp4Downloads(): ArrayList<Download> {
        val list = ArrayList<Download>()
        mediaDao.getMp4Downloads().forEach { item ->
            list.add(
                item.toDomain()
            )
        }
        return list
    }

    override fun getVideos(): ArrayList<Video> {
        val mediaList = ArrayList<Video>()
        // Positional arguments: the Video constructor must keep the order title, url, website,
        // type, currentMilliseconds, duration, creationTime, isPlayed, id. If that order changes,
        // fields of the same type could swap without any compile error.
        mediaDao.getVideos().forEach { mediaEntity ->
            Video(
                mediaEntity.title,
                mediaEntity.url,
                mediaEntity.website,
                mediaEntity.type,
                mediaEntity.currentMilliseconds,
                mediaEntity.duration,
                mediaEntity.creationTime,
                mediaEntity.isPlayed,
                mediaEntity.id
            ).apply {
                mediaList.add(this)
            }
        }
        return mediaList
    }

    override fun getFavorites(): ArrayList<Shortcut> {
        val favoriteList = ArrayList<Shortcut>()
        // Shortcut and FavoriteEntity take url before name, the reverse of Video's title-first
        // order; insertFavorite and deleteFavorite rely on the same order.
        mediaDao.getFavorites().forEach { favoriteEntity ->
            Shortcut(
                favoriteEntity.url,
                favoriteEntity.name,
                favoriteEntity.creationTime,
                favoriteEntity.updateTime,
                favoriteEntity.icon,
                favoriteEntity.id
            ).apply {
                favoriteList.add(this)
            }
        }
        return favoriteList
    }

    override fun getWebsites(): ArrayList<Website> {
        val websiteList = ArrayList<Website>()
        // Website order is url, name, isFavorite, creationTime, updateTime, icon, id;
        // insertWebsite and deleteWebsite build WebsiteEntity in this same order.
        mediaDao.getWebsites().forEach { websiteEntity ->
            Website(
                websiteEntity.url,
                websiteEntity.name,
                websiteEntity.isFavorite,
                websiteEntity.creationTime,
                websiteEntity.updateTime,
                websiteEntity.icon,
                websiteEntity.id
            ).apply {
                websiteList.add(this)
            }
        }
        return websiteList
    }

    override fun getVideo(url: String?, title: String?): Video? {
        // Returns null whenever the DAO returns null for this url and title; otherwise it copies
        // the entity as getVideos does. Either argument may be null and is passed on unchanged.
        return mediaDao.getVideo(url, title)?.let { mediaEntity ->
            Video(
                mediaEntity.title,
                mediaEntity.url,
                mediaEntity.website,
                mediaEntity.type,
                mediaEntity.currentMilliseconds,
                mediaEntity.duration,
                mediaEntity.creationTime,
                mediaEntity.isPlayed,
                mediaEntity.id
            )
        }
    }

    override fun insertDownload(download: Download) {
        // DownloadEntity order is title, url, urlWebsite, type, size, duration,
        // currentMilliseconds, creationTime, isPlayed, id. Here duration comes before
        // currentMilliseconds, the reverse of VideoEntity.
        mediaDao.insertDownload(DownloadEntity(
            download.title,
            download.url,
            download.urlWebsite,
            download.type,
            download.size,
            download.duration,
            download.currentMilliseconds,
            download.creationTime,
            download.isPlayed,
            download.id
        ))
    }

    override fun insertVideo(video: Video): Long {
        // Passes back, unchanged, the Long that the DAO's insertVideo returns.
        return mediaDao.insertVideo(VideoEntity(
            video.title,
            video.url,
            video.website,
            video.type,
            video.currentMilliseconds,
            video.duration,
            video.creationTime,
            video.isPlayed,
            video.id
        ))
    }

    /**
     * Writes through insertWebsite; deleteWebsite sends the same mapping to deleteWebsite.
     */
    override fun insertWebsite(website: Website) {
        mediaDao.insertWebsite(WebsiteEntity(
            website.url,
            website.name,
            website.isFavorite,
            website.creationTime,
            website.updateTime,
            website.icon,
            website.id
        ))
    }

    override fun insertLive(live: LiveStream) {
        // Uses the same named mapping as deleteLive and updateLive, so a change to LiveEntity's
        // fields must be made in all three.
        mediaDao.insertLive(LiveEntity(
            title = live.title,
            url = live.url,
            type = live.type,
            creationTime = live.creationTime,
            id = live.id
        ))
    }

    /**
     * Same positional VideoEntity mapping as insertVideo, sent to deleteVideo; both must change
     * together.
     */
    override fun deleteVideo(video: Video) {
        mediaDao.deleteVideo(VideoEntity(
            video.title,
            video.url,
            video.website,
            video.type,
            video.currentMilliseconds,
            video.duration,
            video.creationTime,
            video.isPlayed,
            video.id
        ))
    }

    override fun deleteLive(live: LiveStream) {
        // The id comes straight from the model, so the DAO receives exactly the id the caller
        // holds.
        mediaDao.deleteLive(LiveEntity(
            title = live.title,
            url = live.url,
            type = live.type,
            creationTime = live.creationTime,
            id = live.id
        ))
    }

    /**
     * Stored as a FavoriteEntity; shares its field order with deleteFavorite.
     */
    override fun insertFavorite(favorite: Shortcut) {
        mediaDao.insertFavorite(FavoriteEntity(
            favorite.url,
            favorite.name,
            favorite.creationTime,
            favorite.updateTime,
            favorite.icon,
            favorite.id
        ))
    }

    override fun updateLive(live: LiveStream) {
        // Sends the whole entity built from the model, not just the fields that changed.
        mediaDao.updateLive(LiveEntity(
            title = live.title,
            url = live.url,
            type = live.type,
            creationTime = live.creationTime,
            id = live.id
        ))
    }

    override fun deleteWebsite(website: Website) {
        mediaDao.deleteWebsite(WebsiteEntity(
            website.url,
            website.name,
            website.isFavorite,
            website.creationTime,
            website.updateTime,
            website.icon,
            website.id
        ))
    }

    override fun deleteFavorite(favorite: Shortcut) {
        mediaDao.deleteFavorite(FavoriteEntity(
            favorite.url,
            favorite.name,
            favorite.creationTime,
            favorite.updateTime,
            favorite.icon,
            favorite.id
        ))
    }

    override fun deleteDownload(download: Download) {
        // Must stay in the same positional order as insertDownload, with duration before
        // currentMilliseconds.
        mediaDao.deleteDownload(DownloadEntity(
            download.title,
            download.url,
            download.urlWebsite,
            download.type,
            download.size,
            download.duration,
            download.currentMilliseconds,
            download.creationTime,
            download.isPlayed,
            download.id
        ))
    }

    /**
     * Every download, of any type; empty list when none.
     */
    override fun getDownloads(): ArrayList<Download> {
        val list = ArrayList<Download>()
        mediaDao.getDownloads().forEach { entity ->
            list.add(
                entity.toDomain()
            )
        }
        return list
    }

    /**
     * Forwards downloadId, currentMilliseconds and duration to updateDownloadProgress in the same order.
     */
    override fun updateDownloadProgress(downloadId: Long, currentMilliseconds: Long, duration: Long) {
        mediaDao.updateDownloadProgress(downloadId, currentMilliseconds, duration)
    }

    /**
     * Null when the DAO finds no download for downloadId.
     */
    override fun getDownload(downloadId: Long): Download? {
        return mediaDao.getDownload(downloadId)?.toDomain()
    }

    override fun updateVideoProgress(videoId: Long, currentMilliseconds: Long, duration: Long) {
        // Arguments go in the order the DAO takes them: id, then position, then duration.
        // updateVideoProgressByTitle below reorders its arguments.
        mediaDao.updateVideoProgress(videoId, currentMilliseconds, duration)
    }

    /**
     * Both url and title may be null and are forwarded unchanged; how a null matches is left to
     * the DAO's query.
     */
    override fun updateVideoProgressByTitle(
        url: String?,
        title: String?,
        currentMilliseconds: Long,
        duration: Long
    ) {
        // The DAO takes the numeric arguments first
        mediaDao.updateVideoProgressByTitle(currentMilliseconds, duration, url, title)
    }

}
