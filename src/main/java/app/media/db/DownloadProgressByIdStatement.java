/*
 * Holds a reusable UPDATE that sets the playback position and duration of the download row with a
 * given id; callers bind all three parameters.
 */
package app.media.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DownloadProgressByIdStatement extends SharedSQLiteStatement {
  public DownloadProgressByIdStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "UPDATE download SET currentMilliseconds = ?, duration =?  WHERE  id = ? ";
  }
}
