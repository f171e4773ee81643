/*
 * Rewrites every column of the live row whose id matches the entity. A missing row is left alone
 * and nothing is inserted, and under OR ABORT a constraint failure cancels the statement.
 */
package app.media.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import qc.LiveEntity;

public final class LiveUpdateAdapter extends EntityDeletionOrUpdateAdapter<LiveEntity> {
  public LiveUpdateAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "UPDATE OR ABORT `live` SET `title` = ?,`url` = ?,`type` = ?,`creationTime` = ?,`id` = ? WHERE `id` = ?";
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
    // Parameters 5 and 6 both take entity.id: the SET keeps the id unchanged, while the WHERE
    // selects the row to rewrite.
    statement.bindLong(5, entity.id);
    statement.bindLong(6, entity.id);
  }
}
