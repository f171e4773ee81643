/*
 * Writes a WebsiteEntity into the website table with INSERT OR REPLACE. Each field goes to the
 * placeholder matching its column position, and null strings become SQL NULL.
 */
package app.media.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import qc.WebsiteEntity;

public final class WebsiteInsertAdapter extends EntityInsertionAdapter<WebsiteEntity> {
  public WebsiteInsertAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // An id of 0 becomes NULL through nullif, so the database picks the key. An existing nonzero
    // id replaces that row.
    return "INSERT OR REPLACE INTO `website` (`url`,`name`,`isFavorite`,`creationTime`,`updateTime`,`icon`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, WebsiteEntity entity) {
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
    final int _tmp;
    // isFavorite is stored as the integer 1 for true and 0 for false.
    _tmp = entity.isFavorite ? 1 : 0;
    statement.bindLong(3, _tmp);
    statement.bindLong(4, entity.creationTime);
    statement.bindLong(5, entity.updateTime);
    if (entity.icon == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, entity.icon);
    }
    statement.bindLong(7, entity.id);
  }
}
