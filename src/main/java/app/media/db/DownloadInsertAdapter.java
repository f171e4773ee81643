/*
 * Writes a DownloadEntity into the download table with INSERT OR REPLACE. Each field is bound to
 * the placeholder at the same position as its column in the column list, and null strings become
 * SQL NULL.
 */
package app.media.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import qc.DownloadEntity;

public final class DownloadInsertAdapter extends EntityInsertionAdapter<DownloadEntity> {
  public DownloadInsertAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // nullif(?, 0) turns an id of 0 into NULL, so the database picks the key. A nonzero id that
    // already exists makes OR REPLACE replace that row instead of failing.
    return "INSERT OR REPLACE INTO `download` (`title`,`url`,`urlWebsite`,`type`,`size`,`duration`,`currentMilliseconds`,`creationTime`,`isPlayed`,`id`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0))";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, DownloadEntity entity) {
    if (entity.title == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.title);
    }
    if (entity.url == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.url);
    }
    if (entity.urlWebsite == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.urlWebsite);
    }
    if (entity.type == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.type);
    }
    statement.bindLong(5, entity.size);
    statement.bindLong(6, entity.duration);
    statement.bindLong(7, entity.currentMilliseconds);
    statement.bindLong(8, entity.creationTime);
    final int _tmp;
    // isPlayed is stored as the integer 1 for true and 0 for false.
    _tmp = entity.isPlayed ? 1 : 0;
    statement.bindLong(9, _tmp);
    statement.bindLong(10, entity.id);
  }
}
