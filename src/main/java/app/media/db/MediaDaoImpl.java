/*
 * Implements the media data-access calls over one RoomDatabase. Inserts, deletes and the live
 * update go through adapter objects built in the constructor, while progress updates go through
 * shared compiled statements. Reads take a pooled query, walk a cursor and copy each row into an
 * entity. Every write runs in its own transaction, which commits only if the operation returns
 * without throwing. Every read closes its cursor and returns its query in a finally block. All
 * calls run synchronously on the calling thread and first assert that no suspending transaction is
 * open.
 */
package app.media.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;

import qc.DownloadEntity;
import qc.FavoriteEntity;
import qc.LiveEntity;
import qc.VideoEntity;
import qc.WebsiteEntity;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * Holds one adapter or statement per write operation. All of them are bound to __db and reused on
 * every call.
 */
public final class MediaDaoImpl implements MediaDao {
  /**
   * The database that every adapter, statement and query here runs against; it also owns the
   * transactions each method opens.
   */
  public final RoomDatabase __db;

  /**
   * Insertion adapters, one per entity table. Each wraps an INSERT OR REPLACE whose id of 0 makes
   * the database assign a new key.
   */
  public final WebsiteInsertAdapter __insertionAdapterOfWebsiteEntity;

  public final FavoriteInsertAdapter __insertionAdapterOfFavoriteEntity;

  public final VideoInsertAdapter __insertionAdapterOfVideoEntity;

  public final DownloadInsertAdapter __insertionAdapterOfDownloadEntity;

  public final LiveInsertAdapter __insertionAdapterOfLiveEntity;

  /**
   * Deletion adapters, one per table. Each matches rows by the entity's id only.
   */
  public final WebsiteDeleteAdapter __deletionAdapterOfWebsiteEntity;

  public final FavoriteDeleteAdapter __deletionAdapterOfFavoriteEntity;

  public final VideoDeleteAdapter __deletionAdapterOfVideoEntity;

  public final DownloadDeleteAdapter __deletionAdapterOfDownloadEntity;

  public final LiveDeleteAdapter __deletionAdapterOfLiveEntity;

  /**
   * Used only by updateLive; it rewrites every column of the live row that has the entity's id.
   */
  public final LiveUpdateAdapter __updateAdapterOfLiveEntity;

  /**
   * Shared compiled progress UPDATEs. Each is acquired, bound, run and released within a single
   * method call, so no binding carries over between calls.
   */
  public final VideoProgressByTitleStatement __preparedStmtOfUpdateVideoProgressByTitle;

  public final VideoProgressByIdStatement __preparedStmtOfUpdateVideoProgress;

  public final DownloadProgressByIdStatement __preparedStmtOfUpdateDownloadProgress;

  /**
   * Builds every adapter and statement against the same database, so all writes share its
   * connection and transactions.
   */
  public MediaDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWebsiteEntity = new WebsiteInsertAdapter(__db);
    this.__insertionAdapterOfFavoriteEntity = new FavoriteInsertAdapter(__db);
    this.__insertionAdapterOfVideoEntity = new VideoInsertAdapter(__db);
    this.__insertionAdapterOfDownloadEntity = new DownloadInsertAdapter(__db);
    this.__insertionAdapterOfLiveEntity = new LiveInsertAdapter(__db);
    this.__deletionAdapterOfWebsiteEntity = new WebsiteDeleteAdapter(__db);
    this.__deletionAdapterOfFavoriteEntity = new FavoriteDeleteAdapter(__db);
    this.__deletionAdapterOfVideoEntity = new VideoDeleteAdapter(__db);
    this.__deletionAdapterOfDownloadEntity = new DownloadDeleteAdapter(__db);
    this.__deletionAdapterOfLiveEntity = new LiveDeleteAdapter(__db);
    this.__updateAdapterOfLiveEntity = new LiveUpdateAdapter(__db);
    // Instantiated but not kept; no method uses this statement.
    new FavoriteDeleteByUrlStatement(__db);
    this.__preparedStmtOfUpdateVideoProgressByTitle = new VideoProgressByTitleStatement(__db);
    this.__preparedStmtOfUpdateVideoProgress = new VideoProgressByIdStatement(__db);
    this.__preparedStmtOfUpdateDownloadProgress = new DownloadProgressByIdStatement(__db);
    // Instantiated but not kept; no method uses this statement.
    new DownloadProgressByTitleStatement(__db);
  }

  /**
   * assertNotSuspendingTransaction fails fast when a suspending transaction is open. If insert
   * throws, setTransactionSuccessful is skipped and endTransaction rolls the write back. Otherwise
   * the commit happens in finally.
   */
  @Override
  public void insertWebsite(final WebsiteEntity website) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWebsiteEntity.insert(website);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Follows the same transaction pattern as insertWebsite. A favorite with id 0 is given a new
   * key, and a nonzero id overwrites the row that holds it.
   */
  @Override
  public void insertFavorite(final FavoriteEntity favorite) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoriteEntity.insert(favorite);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Unlike the other inserts, this returns the row id SQLite reports for the write, so a caller
   * that passes id 0 learns the key the database chose. The value is captured before the commit is
   * marked and is returned only after endTransaction in finally has run.
   */
  @Override
  public long insertVideo(final VideoEntity video) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfVideoEntity.insertAndReturnId(video);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts or replaces a download in its own transaction. A failure rolls back, so no partial row
   * is left.
   */
  @Override
  public void insertDownload(final DownloadEntity download) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadEntity.insert(download);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts or replaces a live entry in its own transaction, with the same rollback on failure as
   * the other inserts.
   */
  @Override
  public void insertLive(final LiveEntity live) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLiveEntity.insert(live);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handle deletes by id only and returns the affected row count, which is dropped here. Deleting
   * an entity whose id is absent changes nothing and does not throw.
   */
  @Override
  public void deleteWebsite(final WebsiteEntity website) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfWebsiteEntity.handle(website);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the favorite whose id matches, inside its own transaction. The entity's url and other
   * fields play no part.
   */
  @Override
  public void deleteFavorite(final FavoriteEntity favorite) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFavoriteEntity.handle(favorite);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the video row with the entity's id. A missing id leaves the table unchanged.
   */
  @Override
  public void deleteVideo(final VideoEntity video) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfVideoEntity.handle(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the download row with the entity's id, in a transaction that rolls back if the delete
   * throws.
   */
  @Override
  public void deleteDownload(final DownloadEntity download) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDownloadEntity.handle(download);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the live row with the entity's id, using the same transaction pattern as the other
   * deletes.
   */
  @Override
  public void deleteLive(final LiveEntity live) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLiveEntity.handle(live);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates the live row with the entity's id. A constraint failure under UPDATE OR ABORT throws,
   * which skips setTransactionSuccessful so the transaction rolls back. No row is created when the
   * id is absent.
   */
  @Override
  public void updateLive(final LiveEntity live) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLiveEntity.handle(live);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The parameters arrive as url then title, but the SQL compares title first, so title goes to
   * slot 3 and url to slot 4. A null title or url binds NULL, and because NULL = NULL is not true
   * in SQL, no row is then updated.
   */
  @Override
  public void updateVideoProgressByTitle(final long currentMilliseconds, final long duration,
      final String url, final String title) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement. Binding happens before the transaction
    // starts, and release in finally returns the statement even if the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVideoProgressByTitle.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, currentMilliseconds);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, duration);
    _argIndex = 3;
    if (title == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, title);
    }
    _argIndex = 4;
    if (url == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, url);
    }
    __db.beginTransaction();
    try {
      // The count from executeUpdateDelete is ignored, so zero matching rows is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateVideoProgressByTitle.release(_stmt);
    }
  }

  /**
   * Binding follows the SQL order, not the parameter order: currentMilliseconds to slot 1,
   * duration to slot 2 and id to slot 3. For example, updateVideoProgress(7, 5000, 60000) sets
   * position 5000 and duration 60000 on the video with id 7. If no such row exists, nothing
   * changes.
   */
  @Override
  public void updateVideoProgress(final long id, final long currentMilliseconds,
      final long duration) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVideoProgress.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, currentMilliseconds);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, duration);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateVideoProgress.release(_stmt);
    }
  }

  /**
   * Same binding order as updateVideoProgress, but against the download table. For example,
   * updateDownloadProgress(3, 1200, 90000) sets position 1200 and duration 90000 on download 3. An
   * unknown id updates nothing.
   */
  @Override
  public void updateDownloadProgress(final long id, final long currentMilliseconds,
      final long duration) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadProgress.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, currentMilliseconds);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, duration);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDownloadProgress.release(_stmt);
    }
  }

  /**
   * Returns the first video whose url or title matches, or null when none does. With url null, url
   * = NULL never holds, so only the title can match; for example, getVideo(null, "Intro") finds a
   * row titled Intro. With no ORDER BY, SQLite decides which of several matching rows comes first.
   */
  @Override
  public VideoEntity getVideo(final String url, final String title) {
    final String _sql = "SELECT * FROM video WHERE url = ? OR title = ?  LIMIT 1";
    // Takes a query object from Room's pool, sized for two arguments. _statement.release in
    // finally hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    _argIndex = 2;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    __db.assertNotSuspendingTransaction();
    // The false flag asks DBUtil not to copy the cursor, and null passes no cancellation signal.
    // The finally block closes the cursor whether mapping succeeds or throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query. getColumnIndexOrThrow throws if the
      // result lacks a column, so renaming a column must be matched here.
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCurrentMilliseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "currentMilliseconds");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
      final int _cursorIndexOfIsPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "isPlayed");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final VideoEntity _result;
      // moveToFirst returns false on an empty result, and the method then returns null instead of
      // an entity.
      if(_cursor.moveToFirst()) {
        final String _tmpTitle;
        // Each nullable text column is checked with isNull, so a stored NULL becomes a null field.
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpWebsite;
        if (_cursor.isNull(_cursorIndexOfWebsite)) {
          _tmpWebsite = null;
        } else {
          _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final long _tmpCurrentMilliseconds;
        _tmpCurrentMilliseconds = _cursor.getLong(_cursorIndexOfCurrentMilliseconds);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final long _tmpCreationTime;
        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
        final boolean _tmpIsPlayed;
        final int _tmp;
        // isPlayed is read as an integer, and any nonzero value counts as true: 1 gives true, and
        // 0 gives false.
        _tmp = _cursor.getInt(_cursorIndexOfIsPlayed);
        _tmpIsPlayed = _tmp != 0;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // Arguments are passed by position, so adding or reordering a VideoEntity field means
        // changing this call and the column lookups above together.
        _result = new VideoEntity(_tmpTitle,_tmpUrl,_tmpWebsite,_tmpType,_tmpCurrentMilliseconds,_tmpDuration,_tmpCreationTime,_tmpIsPlayed,_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one download by primary key and returns null if no row has that id. The id is bound
   * as a long into the single slot.
   */
  @Override
  public DownloadEntity getDownload(final long id) {
    final String _sql = "SELECT * FROM download WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfUrlWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "urlWebsite");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCurrentMilliseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "currentMilliseconds");
      final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
      final int _cursorIndexOfIsPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "isPlayed");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final DownloadEntity _result;
      // An empty cursor means the id is unknown, so the method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpUrlWebsite;
        if (_cursor.isNull(_cursorIndexOfUrlWebsite)) {
          _tmpUrlWebsite = null;
        } else {
          _tmpUrlWebsite = _cursor.getString(_cursorIndexOfUrlWebsite);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final long _tmpCurrentMilliseconds;
        _tmpCurrentMilliseconds = _cursor.getLong(_cursorIndexOfCurrentMilliseconds);
        final long _tmpCreationTime;
        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
        final boolean _tmpIsPlayed;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPlayed);
        _tmpIsPlayed = _tmp != 0;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // Here duration comes before currentMilliseconds, the reverse of the VideoEntity calls.
        // Swapping them would silently exchange the two values, since both are long.
        _result = new DownloadEntity(_tmpTitle,_tmpUrl,_tmpUrlWebsite,_tmpType,_tmpSize,_tmpDuration,_tmpCurrentMilliseconds,_tmpCreationTime,_tmpIsPlayed,_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all websites with the highest id first. An empty table gives an empty list, never
   * null.
   */
  @Override
  public ArrayList<WebsiteEntity> getWebsites() {
    final String _sql = "SELECT * FROM website ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
      final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // getCount pre-sizes the list, so adding every row needs no regrowth.
      final ArrayList<WebsiteEntity> _result = new ArrayList<WebsiteEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WebsiteEntity _item;
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpIsFavorite;
        final int _tmp;
        // isFavorite is stored as an integer, and any nonzero value reads as true.
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _tmpIsFavorite = _tmp != 0;
        final long _tmpCreationTime;
        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item = new WebsiteEntity(_tmpUrl,_tmpName,_tmpIsFavorite,_tmpCreationTime,_tmpUpdateTime,_tmpIcon,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same cursor-to-entity steps as getWebsites, but has no isFavorite column. Returns
   * favorites with the highest id first, or an empty list when there are none.
   */
  @Override
  public ArrayList<FavoriteEntity> getFavorites() {
    final String _sql = "SELECT * FROM favorite ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final ArrayList<FavoriteEntity> _result = new ArrayList<FavoriteEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FavoriteEntity _item;
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final long _tmpCreationTime;
        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item = new FavoriteEntity(_tmpUrl,_tmpName,_tmpCreationTime,_tmpUpdateTime,_tmpIcon,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all videos ordered by descending id, with each row mapped exactly as in getVideo. An
   * empty table yields an empty list.
   */
  @Override
  public ArrayList<VideoEntity> getVideos() {
    final String _sql = "SELECT * FROM video ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCurrentMilliseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "currentMilliseconds");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
      final int _cursorIndexOfIsPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "isPlayed");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final ArrayList<VideoEntity> _result = new ArrayList<VideoEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoEntity _item;
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpWebsite;
        if (_cursor.isNull(_cursorIndexOfWebsite)) {
          _tmpWebsite = null;
        } else {
          _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final long _tmpCurrentMilliseconds;
        _tmpCurrentMilliseconds = _cursor.getLong(_cursorIndexOfCurrentMilliseconds);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final long _tmpCreationTime;
        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
        final boolean _tmpIsPlayed;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPlayed);
        _tmpIsPlayed = _tmp != 0;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item = new VideoEntity(_tmpTitle,_tmpUrl,_tmpWebsite,_tmpType,_tmpCurrentMilliseconds,_tmpDuration,_tmpCreationTime,_tmpIsPlayed,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every download by descending id, with each row mapped exactly as in getDownload,
   * including the size column.
   */
  @Override
  public ArrayList<DownloadEntity> getDownloads() {
    final String _sql = "SELECT * FROM download  ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfUrlWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "urlWebsite");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCurrentMilliseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "currentMilliseconds");
      final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
      final int _cursorIndexOfIsPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "isPlayed");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final ArrayList<DownloadEntity> _result = new ArrayList<DownloadEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadEntity _item;
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpUrlWebsite;
        if (_cursor.isNull(_cursorIndexOfUrlWebsite)) {
          _tmpUrlWebsite = null;
        } else {
          _tmpUrlWebsite = _cursor.getString(_cursorIndexOfUrlWebsite);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final long _tmpCurrentMilliseconds;
        _tmpCurrentMilliseconds = _cursor.getLong(_cursorIndexOfCurrentMilliseconds);
        final long _tmpCreationTime;
        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
        final boolean _tmpIsPlayed;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPlayed);
        _tmpIsPlayed = _tmp != 0;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item = new DownloadEntity(_tmpTitle,_tmpUrl,_tmpUrlWebsite,_tmpType,_tmpSize,_tmpDuration,_tmpCurrentMilliseconds,_tmpCreationTime,_tmpIsPlayed,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Only rows whose type equals the literal 'mp4' come back, newest id first. A row with a NULL
   * type never matches.
   */
  @Override
  public ArrayList<DownloadEntity> getMp4Downloads() {
    final String _sql = "SELECT * FROM download  WHERE type = 'mp4' ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfUrlWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "urlWebsite");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCurrentMilliseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "currentMilliseconds");
      final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
      final int _cursorIndexOfIsPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "isPlayed");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final ArrayList<DownloadEntity> _result = new ArrayList<DownloadEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadEntity _item;
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpUrlWebsite;
        if (_cursor.isNull(_cursorIndexOfUrlWebsite)) {
          _tmpUrlWebsite = null;
        } else {
          _tmpUrlWebsite = _cursor.getString(_cursorIndexOfUrlWebsite);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final long _tmpCurrentMilliseconds;
        _tmpCurrentMilliseconds = _cursor.getLong(_cursorIndexOfCurrentMilliseconds);
        final long _tmpCreationTime;
        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
        final boolean _tmpIsPlayed;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPlayed);
        _tmpIsPlayed = _tmp != 0;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item = new DownloadEntity(_tmpTitle,_tmpUrl,_tmpUrlWebsite,_tmpType,_tmpSize,_tmpDuration,_tmpCurrentMilliseconds,_tmpCreationTime,_tmpIsPlayed,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Unlike the other list queries, this orders by id ascending, so the lowest id comes first. An
   * empty table gives an empty list.
   */
  @Override
  public ArrayList<LiveEntity> getLives() {
    final String _sql = "SELECT * FROM live ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final ArrayList<LiveEntity> _result = new ArrayList<LiveEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveEntity _item;
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final long _tmpCreationTime;
        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // LiveEntity carries no playback fields, so only title, url, type, creation time and id
        // are copied.
        _item = new LiveEntity(_tmpTitle,_tmpUrl,_tmpType,_tmpCreationTime,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
