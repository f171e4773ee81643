/*
 * Declares the persistence operations that callers use to add, remove, list and update progress on
 * stored media records, without holding any state of its own. Mutators return kotlin Unit, and
 * every list query returns a raw ArrayList whose element type callers must cast.
 */
package download.repository;

import java.util.ArrayList;

import kotlin.Unit;
import app.model.Download;
import app.model.LiveStream;
import app.model.Shortcut;
import app.model.Video;
import app.model.Website;

/**
 * Storage contract for downloads, videos, shortcuts, websites and live streams. Videos
 * are looked up by url and title together.
 */
public interface DownloadRepository {


    /**
     * Unlike the other inserts it returns a boxed Long instead of Unit, so the declared type
     * admits null.
     */
    public abstract java.lang.Long insertVideo(Video video) ;


    public abstract Unit insertDownload(Download download);


    public abstract Unit deleteVideo(Video video);


    public abstract Unit deleteDownload(Download download);


    public abstract Download getDownload(long downloadId) ;


    public abstract Video getVideo(String url, String title) ;


    /**
     * The raw ArrayList gives no element type, so callers cast each item themselves.
     */
    public abstract java.util.ArrayList getLives() ;


    public abstract java.util.ArrayList getDownloads() ;


    public abstract java.util.ArrayList getMp4Downloads() ;


    public abstract java.util.ArrayList getWebsites() ;


    public abstract java.util.ArrayList getFavorites() ;


    public abstract java.util.ArrayList getVideos() ;


    /**
     * Keyed by video id. updateVideoProgressByTitle records the same values keyed by url and title
     * instead.
     */
    public abstract Unit updateVideoProgress(long videoId, long currentMilliseconds, long duration);


    /**
     * Counterpart of updateVideoProgress for download records, keyed by download id.
     */
    public abstract Unit updateDownloadProgress(long downloadId, long currentMilliseconds, long duration);


    public abstract Unit updateVideoProgressByTitle(String url, String title, long currentMilliseconds, long duration);


    public abstract Unit insertFavorite(Shortcut shortcut);


    public abstract Unit deleteFavorite(Shortcut shortcut);


    public abstract Unit insertWebsite(Website website);


    /**
     * The only update declared for live streams; other record kinds have just insert and delete.
     */
    public abstract Unit updateLive(LiveStream liveStream);


    public abstract Unit deleteWebsite(Website website);


    public abstract Unit insertLive(LiveStream liveStream);


    public abstract Unit deleteLive(LiveStream liveStream);
}
