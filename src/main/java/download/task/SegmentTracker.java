/*
 * Stores the parent task plus the segment list and progress and finished maps that every segment
 * of one download shares; the shown class only keeps these references.
 */
package download.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.SegmentCallback;

/** 多线程下载器回调接口实现类 */
public final class SegmentTracker implements SegmentCallback {
  public final MultiThreadDownloadTask task;
  public final List segments;
  public final Map progressMap;
  public final Map finishedMap;

  public SegmentTracker(MultiThreadDownloadTask multiThreadDownloadTask, ArrayList list, HashMap map, HashMap map2) {
    task = multiThreadDownloadTask;
    segments = list;
    progressMap = map;
    finishedMap = map2;
  }
}
