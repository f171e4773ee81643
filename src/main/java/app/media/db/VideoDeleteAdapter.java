/*
 * Deletes a video row by its id. Room compiles the DELETE once and binds only the entity's id, so
 * a missing row deletes nothing.
 */
package app.media.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import qc.VideoEntity;

public final class VideoDeleteAdapter extends EntityDeletionOrUpdateAdapter<VideoEntity> {
  public VideoDeleteAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM `video` WHERE `id` = ?";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, VideoEntity entity) {
    statement.bindLong(1, entity.id);
  }
}
