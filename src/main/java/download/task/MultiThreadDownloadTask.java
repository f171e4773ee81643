/*
 * Downloads one resource by splitting its bytes into ranges and running one segment task per range
 * on a fixed thread pool. start() first reports the task as started to the manager's handler, then
 * either completes at once for a local file or builds ranges from a saved range.info file or an
 * even split. Every segment shares one segments list, a progress map and a finished map through
 * its own SegmentTracker, plus a single handler on a dedicated thread.
 */
package download.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.dordavex.inkacast.utils.downloader.model.MultiRangeInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import entity.Range;
import entity.TaskInfo;
import manager.TaskCallback;
import util.Utils;

public final class MultiThreadDownloadTask extends BaseDownloadTask {

  public final int threadCount;
  public final ArrayList ranges;
  public final long contentLength;
  /**
   * Bound to the looper of a HandlerThread started in the constructor, and handed to every segment
   * task.
   */
  public final Handler handler;

  public MultiThreadDownloadTask(TaskInfo taskInfo, Map<String, String> headers) {
    super(taskInfo, headers);
    // Replacing a null map with an empty one means each segment task receives a map.
    if (this.headers == null) {
      this.headers = new HashMap();
    }
    contentLength = taskInfo.length;
    threadCount = Utils.Defaults.threadCount;
    this.ranges = new ArrayList<Range>();
    final HandlerThread handlerThread = new HandlerThread("Multi-thread download");
    handlerThread.start();
    this.handler = new Handler(handlerThread.getLooper());
  }

  @Override
  public void cancel() {
    // Acts only if start() created a pool that is still running, so release() runs at most once
    // through this path and never for a local file.
    if (executor != null && !executor.isShutdown()) {
      executor.shutdownNow();
      release();
    }
  }


  @Override
  public void start() {
    // Notify download start
    final TaskCallback taskCallback = (TaskCallback) callback;
    final TaskInfo info = taskCallback.taskInfo;
    // The status is set on the manager's TaskInfo and posted before any bytes are requested.
    info.status = 2;
    taskCallback.manager.handler.obtainMessage(3, info).sendToTarget();

    if (taskInfo.isLocalFile) {
      Log.i("video_downloader", "BaseVideoDownloadTask local file.");
      downloadLocal();
    } else {
      // Core and maximum sizes are equal, so the pool keeps threadCount + 1 threads and queues any
      // extra tasks in an unbounded queue.
      executor = new ThreadPoolExecutor(
          threadCount + 1, threadCount + 1,
          0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(),
          Executors.defaultThreadFactory(),
          new ThreadPoolExecutor.DiscardOldestPolicy()
      );

      // Clearing keeps a repeated start() from appending to ranges left by an earlier run.
      ranges.clear();

      // Per-range downloaded byte counts: zero for a fresh split, or the saved lengths when
      // resuming.
      final ArrayList segments = new ArrayList();

      // Read video cache info file
      final File dir = cacheDir;
      Log.i("video_downloader", "readVideoCacheInfo : dir=" + dir.getAbsolutePath());
      final File file = new File(dir, "range.info");
      MultiRangeInfo rangeInfo = null;
      if (!file.exists()) {
        Log.i("video_downloader", "readProxyCacheInfo failed, file not exist.");
      } else {
        ObjectInputStream stream = null;
        try {
          // The read holds Utils.CACHE_LOCK so it does not interleave with other code using that
          // lock on the cache files.
          synchronized (Utils.CACHE_LOCK) {
            stream = new ObjectInputStream(new FileInputStream(file));
            rangeInfo = (MultiRangeInfo) stream.readObject();
          }
        } catch (Exception e) {
          // Any read or cast failure leaves rangeInfo null, which falls back to the even split
          // below.
          Log.w("video_downloader", "readVideoCacheInfo failed, exception=" + e.getMessage());
        } finally {
          Utils.close(stream);
        }
      }
      final long count;

      // If does not exist cache info file
      if (rangeInfo == null) {
        // Split the content evenly; the last range ends at the last byte
        count = threadCount;
        // Example: length 1000 over 3 threads gives [0,332], [333,665], [666,999]; the last range
        // takes the remainder.
        final long defaultThreadDataLen = contentLength / count;

        for (int i = 0; i < count; i++) {
          final long start = defaultThreadDataLen * i;
          long end = (i + 1) * defaultThreadDataLen - 1L;
          if (i == count - 1L) {
            end = contentLength - 1L;
          }
          Range range = new Range(start, end);
          ranges.add(range);
          segments.add(0L);
        }
      } else {
        // If exists cache info file
        count = rangeInfo.ranges.size();
        final ArrayList ends = rangeInfo.endPositions;
        final ArrayList lens = rangeInfo.downloadedLengths;
        for (int i = 0; i < count; i++) {
          final Range r;
          // Each range resumes past its saved downloaded length; later ranges add the previous
          // range's saved end as their base offset.
          if (i == 0) {
            r = new Range((Long) lens.get(i), (Long) ends.get(i));
          } else {
            final long lastEnd = (Long) ends.get(i - 1);
            r = new Range((Long) lens.get(i) + lastEnd, (Long) ends.get(i));
          }
          ranges.add(r);
        }
        segments.addAll(lens);
      }

      final HashMap segmentsMap = new HashMap<Integer, Long>();

      final HashMap finishedMap = new HashMap<Integer, Boolean>();

      for (int i = 0; i < count; i++) {
        // Run progress starts at zero for every index even when resuming; saved totals are carried
        // in segments instead.
        segmentsMap.put(i, 0L);
        finishedMap.put(i, false);
        SegmentDownloadTask segmentTask = new SegmentDownloadTask(url, headers, (Range) this.ranges.get(i), contentLength, cacheDir.getAbsolutePath());
        segmentTask.handler = handler;
        segmentTask.index = i;
        // Each segment gets its own tracker, but all trackers share the same list and maps, so
        // updates from any segment are visible to the others.
        segmentTask.callback = new SegmentTracker(this, segments, segmentsMap,
            finishedMap);
        // Run each segment on the thread pool
        executor.execute(segmentTask);
      }
    }
  }

  public void downloadLocal() {
    // Under the lock, the finished flag makes onComplete report the full contentLength at most
    // once.
    synchronized (lock) {
      if (finished) {
        return;
      }
      ((TaskCallback) callback).onComplete(contentLength);
      finished = true;
    }
  }
}
