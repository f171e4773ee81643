package download.repository;

import java.util.ArrayList;

import app.model.Download;
import app.model.LiveStream;
import app.model.Shortcut;
import app.model.Video;
import app.model.Website;

/**
 * Storage contract for downloads, videos, shortcuts (favorites), websites and live streams, one
 * method per MediaDao method and under its name. A video is looked up by url or title.
 */
public interface DownloadRepository {


    public abstract long insertVideo(Video video) ;


    public abstract void insertDownload(Download download);


    public abstract void deleteVideo(Video video);


    public abstract void deleteDownload(Download download);


    public abstract Download getDownload(long id) ;


    public abstract Video getVideo(String url, String title) ;


    public abstract ArrayList<LiveStream> getLives() ;


    public abstract ArrayList<Download> getDownloads() ;


    public abstract ArrayList<Download> getMp4Downloads() ;


    public abstract ArrayList<Website> getWebsites() ;


    public abstract ArrayList<Shortcut> getFavorites() ;


    public abstract ArrayList<Video> getVideos() ;


    /**
     * Keyed by video id. updateVideoProgressByTitle records the same values keyed by url and
     * title instead.
     */
    public abstract void updateVideoProgress(long id, long currentMilliseconds, long duration);


    public abstract void updateDownloadProgress(long id, long currentMilliseconds, long duration);


    public abstract void updateVideoProgressByTitle(long currentMilliseconds, long duration, String url, String title);


    public abstract void insertFavorite(Shortcut favorite);


    public abstract void deleteFavorite(Shortcut favorite);


    public abstract void insertWebsite(Website website);


    public abstract void updateLive(LiveStream live);


    public abstract void deleteWebsite(Website website);


    public abstract void insertLive(LiveStream live);


    public abstract void deleteLive(LiveStream live);
}
