/*
 * Deletes a live row by its id. Room compiles the DELETE once and binds only the entity's id, so a
 * missing row simply deletes nothing.
 */
package app.media.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import qc.LiveEntity;

public final class LiveDeleteAdapter extends EntityDeletionOrUpdateAdapter<LiveEntity> {
  public LiveDeleteAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM `live` WHERE `id` = ?";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, LiveEntity entity) {
    statement.bindLong(1, entity.id);
  }
}
