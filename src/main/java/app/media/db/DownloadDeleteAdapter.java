/*
 * Deletes one row from the download table by primary key: Room compiles the DELETE once and, for
 * each entity given to handle, binds only its id.
 */
package app.media.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import qc.DownloadEntity;

public final class DownloadDeleteAdapter extends EntityDeletionOrUpdateAdapter<DownloadEntity> {
  public DownloadDeleteAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM `download` WHERE `id` = ?";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, DownloadEntity entity) {
    statement.bindLong(1, entity.id);
  }
}
