/*
 * Declares the operations on the five qc entity tables: inserts, deletes, progress updates and
 * list queries. insertVideo is the only insert that returns a value, a long.
 * DatabaseService_Impl.getMediaDao hands out a single MediaDaoImpl as this interface.
 */
package app.media.db;

import java.util.ArrayList;

import qc.DownloadEntity;
import qc.FavoriteEntity;
import qc.LiveEntity;
import qc.VideoEntity;
import qc.WebsiteEntity;

/**
 * The one DAO of DatabaseService; MediaDaoImpl is its implementation. Every call blocks, so none may
 * run on the main thread.
 */
public interface MediaDao {
  void insertWebsite(WebsiteEntity website);

  void insertFavorite(FavoriteEntity favorite);

  long insertVideo(VideoEntity video);

  void insertDownload(DownloadEntity download);

  void insertLive(LiveEntity live);

  void deleteWebsite(WebsiteEntity website);

  void deleteFavorite(FavoriteEntity favorite);

  void deleteVideo(VideoEntity video);

  void deleteDownload(DownloadEntity download);

  void deleteLive(LiveEntity live);

  void updateLive(LiveEntity live);

  /**
   * Takes url and title in place of an id, the same pair that getVideo takes.
   */
  void updateVideoProgressByTitle(long currentMilliseconds, long duration, String url, String title);

  void updateVideoProgress(long id, long currentMilliseconds, long duration);

  void updateDownloadProgress(long id, long currentMilliseconds, long duration);

  VideoEntity getVideo(String url, String title);

  DownloadEntity getDownload(long id);

  ArrayList<WebsiteEntity> getWebsites();

  ArrayList<FavoriteEntity> getFavorites();

  ArrayList<VideoEntity> getVideos();

  ArrayList<DownloadEntity> getDownloads();

  ArrayList<DownloadEntity> getMp4Downloads();

  ArrayList<LiveEntity> getLives();
}
