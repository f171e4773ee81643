/*
 * Writes a LiveEntity into the live table with INSERT OR REPLACE, binding title, url, type,
 * creation time and id in column order.
 */
package app.media.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import qc.LiveEntity;

public final class LiveInsertAdapter extends EntityInsertionAdapter<LiveEntity> {
  public LiveInsertAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // An id of 0 becomes NULL through nullif, so the database picks the key. A nonzero id that is
    // already present replaces that row.
    return "INSERT OR REPLACE INTO `live` (`title`,`url`,`type`,`creationTime`,`id`) VALUES (?,?,?,?,nullif(?, 0))";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, LiveEntity entity) {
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
    if (entity.type == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.type);
    }
    statement.bindLong(4, entity.creationTime);
    statement.bindLong(5, entity.id);
  }
}
