/*
 * Holds a reusable UPDATE that sets the playback position and duration on video rows whose title
 * and url both equal the bound values.
 */
package app.media.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class VideoProgressByTitleStatement extends SharedSQLiteStatement {
  public VideoProgressByTitleStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "UPDATE video SET currentMilliseconds = ?, duration = ? WHERE  title = ? AND  url = ? ";
  }
}
