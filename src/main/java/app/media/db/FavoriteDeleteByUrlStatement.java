/*
 * Holds a reusable DELETE that removes every favorite row whose url equals the single bound
 * parameter.
 */
package app.media.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class FavoriteDeleteByUrlStatement extends SharedSQLiteStatement {
  public FavoriteDeleteByUrlStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM favorite WHERE url = ?";
  }
}
