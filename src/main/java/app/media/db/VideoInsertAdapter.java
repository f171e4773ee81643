/*
 * Writes a VideoEntity into the video table with INSERT OR REPLACE. Each field goes to the
 * placeholder at its column's position, and null strings become SQL NULL.
 */
package app.media.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import qc.VideoEntity;

public final class VideoInsertAdapter extends EntityInsertionAdapter<VideoEntity> {
  public VideoInsertAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // nullif(?, 0) turns an id of 0 into NULL, so the database assigns the key. A nonzero id
    // already present makes OR REPLACE replace that row.
    return "INSERT OR REPLACE INTO `video` (`title`,`url`,`website`,`type`,`currentMilliseconds`,`duration`,`creationTime`,`isPlayed`,`id`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0))";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, VideoEntity entity) {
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
    if (entity.website == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.website);
    }
    if (entity.type == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.type);
    }
    statement.bindLong(5, entity.currentMilliseconds);
    statement.bindLong(6, entity.duration);
    statement.bindLong(7, entity.creationTime);
    final int _tmp;
    // isPlayed is stored as the integer 1 for true and 0 for false.
    _tmp = entity.isPlayed ? 1 : 0;
    statement.bindLong(8, _tmp);
    statement.bindLong(9, entity.id);
  }
}
