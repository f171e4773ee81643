/*
 * Deletes a favorite row by its id. Room compiles the DELETE once and binds only the entity's id,
 * so the other fields need not match the stored row.
 */
package app.media.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import qc.FavoriteEntity;

public final class FavoriteDeleteAdapter extends EntityDeletionOrUpdateAdapter<FavoriteEntity> {
  public FavoriteDeleteAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM `favorite` WHERE `id` = ?";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, FavoriteEntity entity) {
    statement.bindLong(1, entity.id);
  }
}
