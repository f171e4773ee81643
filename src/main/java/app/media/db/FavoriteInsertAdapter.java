/*
 * Writes a FavoriteEntity into the favorite table with INSERT OR REPLACE. Null strings become SQL
 * NULL, and each field goes to the placeholder that matches its column's position.
 */
package app.media.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import qc.FavoriteEntity;

public final class FavoriteInsertAdapter extends EntityInsertionAdapter<FavoriteEntity> {
  public FavoriteInsertAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // nullif(?, 0) stores NULL for an id of 0, so the database assigns the key. An existing
    // nonzero id replaces that row rather than being rejected.
    return "INSERT OR REPLACE INTO `favorite` (`url`,`name`,`creationTime`,`updateTime`,`icon`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, FavoriteEntity entity) {
    if (entity.url == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.url);
    }
    if (entity.name == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.name);
    }
    statement.bindLong(3, entity.creationTime);
    statement.bindLong(4, entity.updateTime);
    if (entity.icon == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.icon);
    }
    statement.bindLong(6, entity.id);
  }
}
