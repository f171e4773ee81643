/*
 * Holds a reusable UPDATE that sets the playback position and duration of the video row with a
 * given id.
 */
package app.media.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class VideoProgressByIdStatement extends SharedSQLiteStatement {
  public VideoProgressByIdStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "UPDATE video SET currentMilliseconds = ?, duration =?  WHERE  id = ? ";
  }
}
