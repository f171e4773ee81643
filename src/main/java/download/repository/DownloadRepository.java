package download.repository;

import java.util.ArrayList;

import kotlin.o_2;
import app.model.Download;
import app.model.LiveStream;
import app.model.Shortcut;
import app.model.Video;
import app.model.Website;

/**
 * Storage contract for downloads, video tasks, shortcuts, websites and live streams. Video tasks
 * are looked up by url and website together.
 */
public interface DownloadRepository {


    public abstract java.lang.Long getTaskSize(Video video) ;


    public abstract o_2 upsertItem(Download download);


    public abstract o_2 upsertVideo(Video video);


    public abstract o_2 deleteItem(Download download);


    public abstract Download findItem(long downloadId) ;


    public abstract Video findTask(String url, String website) ;


    public abstract java.util.ArrayList listTasks() ;


    public abstract java.util.ArrayList listActive() ;


    public abstract java.util.ArrayList listPending() ;


    public abstract java.util.ArrayList listPaused() ;


    public abstract java.util.ArrayList listFailed() ;


    public abstract java.util.ArrayList listCompleted() ;


    /**
     * Keyed by download id. updateTask records the same byte counts keyed by url and website
     * instead.
     */
    public abstract o_2 updateProgress(long downloadId, long downloadedBytes, long totalBytes);


    public abstract o_2 updateFileInfo(long downloadId, long fileSize, long modifiedTime);


    public abstract o_2 updateTask(String url, String website, long downloadedBytes, long totalBytes);


    public abstract o_2 insertShortcut(Shortcut shortcut);


    public abstract o_2 deleteShortcut(Shortcut shortcut);


    public abstract o_2 insertWebsite(Website website);


    public abstract o_2 updateWebsite(Website website);


    public abstract o_2 deleteWebsite(Website website);


    public abstract o_2 insertLiveStream(LiveStream liveStream);


    public abstract o_2 deleteLiveStream(LiveStream liveStream);
}
