/*
 * Deletes a website row by its id. Room compiles the DELETE once and binds only the entity's id,
 * so a missing row deletes nothing.
 */
package app.media.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import qc.WebsiteEntity;

public final class WebsiteDeleteAdapter extends EntityDeletionOrUpdateAdapter<WebsiteEntity> {
  public WebsiteDeleteAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM `website` WHERE `id` = ?";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, WebsiteEntity entity) {
    statement.bindLong(1, entity.id);
  }
}
