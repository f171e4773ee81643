/*
 * Runs one of several deferred actions chosen by an integer code against a single target object,
 * so one Runnable class can be posted for unrelated jobs. The final branch does most of the work.
 * It loads every row of the video_download_info table through the download manager's database
 * helper into DownloadInfo objects. It then either restarts each entry or registers it in the
 * manager's downloadInfos map by URL, and finally tells every registered listener that the data
 * changed. The read yields the full list or nothing, because a failure partway through discards
 * the rows already built.
 */
package androidx.activity

import android.database.Cursor
import android.util.Log

import androidx.room.w_2

import callback.RestartCallback
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.dordavex.inkacast.presentation.fragment_history.HistoryFragment
import database.DatabaseHelper
import downloader.DownloadManager
import listener.Listener
import model.DownloadInfo
import kotlin.math.abs

/**
 * kind picks the action and target must hold the matching type; any other type fails the cast with
 * ClassCastException.
 */
class d_2(val kind: Int, val target: Any?) : Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        val activity = target as ComponentActivity
        activity.invalidateOptionsMenu()
      }
      1 -> {
        target as w_2
        throw NullPointerException()
      }
      2 -> {
        val mediaSource = target as DashMediaSource
        mediaSource.v(false)
      }
      3 -> {
        val fragment = target as HistoryFragment
        fragment.mWebsiteViewModel.getAllWebsites()
      }
      else -> {
        // The manager is reached through the load task's outer-instance reference.
        val loadTask = target as DownloadManager.LoadTask
        val downloadManager = loadTask.`this$0`
        val dbHelper = downloadManager.dbHelper.instance as DatabaseHelper
        val db = dbHelper.getReadableDatabase()
        var infos: MutableList<DownloadInfo?>? = null
        // When the helper returns no database, infos stays null and the loop below runs zero
        // times, but the listeners are still notified.
        if (db != null) {
          val tempInfos: MutableList<DownloadInfo?> = ArrayList<DownloadInfo?>()

          var cursor: Cursor? = null
          var error = false
          try {
            // Reads every column of every row, with no filter or ordering.
            cursor = db.query("video_download_info", null, null, null, null, null, null, null)
            if ((cursor != null) && cursor.moveToFirst()) {
              do {
                // getColumnIndex returns -1 for a missing column, which makes the getter throw;
                // the catch below then drops every row read so far.
                val downloadInfo = DownloadInfo(
                  cursor.getString(cursor.getColumnIndex("video_url"))
                )

                downloadInfo.mimeType = cursor.getString(cursor.getColumnIndex("mime_type"))
                downloadInfo.downloadTime =
                  cursor.getLong(
                    cursor.getColumnIndex(
                      "download_time"
                    )
                  )
                downloadInfo.percent = cursor.getFloat(cursor.getColumnIndex("percent"))
                downloadInfo.taskState =
                  cursor.getInt(
                    cursor.getColumnIndex(
                      "task_state"
                    )
                  )
                downloadInfo.videoType =
                  cursor.getInt(
                    cursor.getColumnIndex(
                      "video_type"
                    )
                  )
                downloadInfo.cachedLength =
                  cursor.getLong(
                    cursor.getColumnIndex(
                      "cached_length"
                    )
                  )
                downloadInfo.totalLength =
                  cursor.getLong(
                    cursor.getColumnIndex(
                      "total_length"
                    )
                  )
                downloadInfo.cachedTs =
                  cursor.getInt(
                    cursor.getColumnIndex(
                      "cached_ts"
                    )
                  )
                downloadInfo.totalTs =
                  cursor.getInt(
                    cursor.getColumnIndex(
                      "total_ts"
                    )
                  )
                // Only a stored 1 counts as completed; 0 or any other value, such as 2, reads as
                // false.
                downloadInfo.completed =
                  cursor.getInt(
                    cursor.getColumnIndex(
                      "completed"
                    )
                  ) == 1
                downloadInfo.fileName =
                  cursor.getString(
                    cursor.getColumnIndex(
                      "file_name"
                    )
                  )
                downloadInfo.filePath =
                  cursor.getString(
                    cursor.getColumnIndex(
                      "file_path"
                    )
                  )
                downloadInfo.coverUrl =
                  cursor.getString(
                    cursor.getColumnIndex(
                      "cover_url"
                    )
                  )
                downloadInfo.coverPath =
                  cursor.getString(
                    cursor.getColumnIndex(
                      "cover_path"
                    )
                  )
                downloadInfo.videoTitle =
                  cursor.getString(
                    cursor.getColumnIndex(
                      "video_title"
                    )
                  )
                downloadInfo.groupName =
                  cursor.getString(
                    cursor.getColumnIndex(
                      "group_name"
                    )
                  )

                // A task stored as running with no speed is reset to state 7
                if ((downloadInfo.taskState == 3) and
                  (abs(downloadInfo.speed) < 0.0001f)
                ) {
                  downloadInfo.taskState = 7
                }
                tempInfos.add(downloadInfo)
              } while (cursor.moveToNext())
            }
          } catch (e: Exception) {
            // On any exception the error flag keeps tempInfos from being published, so the result
            // is all rows or none.
            Log.w("video_downloader", "getDownloadInfos failed, exception = " + e.message)
            error = true
          } finally {
            // Closing in finally releases the cursor on both the success path and the failure
            // path.
            if (cursor != null) {
              cursor.close()
            }
          }
          if (!error) {
            infos = tempInfos
          }
        }

        for (info in infos.orEmpty()) {
          val config = downloadManager.config
          // With config enabled, entries whose videoType is 1 go to restart with a callback that
          // holds this load task, and they are not put into the map here. All other entries are
          // stored keyed by URL, so when two rows share a URL the later one replaces the earlier.
          if ((config != null) && config.isEnabled && (info!!.videoType == 1)) {
            downloadManager.restart(info, RestartCallback(loadTask))
          } else {
            downloadManager.downloadInfos.put(info!!.url, info)
          }
        }

        run {
          // Every listener gets onChanged once per run, after all entries are handled, even when
          // nothing was loaded.
          val it: MutableIterator<Listener> = downloadManager.listeners.iterator()
          while (it.hasNext()) {
            it.next().onChanged()
          }
        }
      }
    }
  }
}
