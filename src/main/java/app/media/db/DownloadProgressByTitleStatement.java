/*
 * Holds a reusable UPDATE that sets the playback position and duration on download rows whose
 * title and url both equal the bound values.
 */
package app.media.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DownloadProgressByTitleStatement extends SharedSQLiteStatement {
  public DownloadProgressByTitleStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "UPDATE download SET currentMilliseconds = ?, duration = ? WHERE  title = ? AND  url = ? ";
  }
}
