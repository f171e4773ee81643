package download.repository;

import java.util.ArrayList;

import kotlin.Unit;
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


    public abstract Unit observeItem(Download download);


    public abstract Unit observeTaskState(Video video);


    public abstract Unit observeItemState(Download download);


    public abstract Download findItem(long downloadId) ;


    public abstract Video findTask(String url, String website) ;


    public abstract java.util.ArrayList listTasks() ;


    public abstract java.util.ArrayList listActive() ;


    public abstract java.util.ArrayList listPending() ;


    public abstract java.util.ArrayList listPaused() ;


    public abstract java.util.ArrayList listFailed() ;


    public abstract java.util.ArrayList listCompleted() ;


    /**
     * Keyed by video id. observeRequest records the same values keyed by url and title
     * instead.
     */
    public abstract Unit observeProgress(long videoId, long downloadedBytes, long totalBytes);


    public abstract Unit observeRange(long downloadId, long fileSize, long modifiedTime);


    public abstract Unit observeRequest(String url, String website, long downloadedBytes, long totalBytes);


    public abstract Unit observeGroup(Shortcut shortcut);


    public abstract Unit observeGroupState(Shortcut shortcut);


    public abstract Unit observeSegment(Website website);


    public abstract Unit observeUpdate(LiveStream liveStream);


    public abstract Unit observeSegmentState(Website website);


    public abstract Unit observeTask(LiveStream liveStream);


    public abstract Unit observeRemoval(LiveStream liveStream);
}
