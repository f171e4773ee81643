/*
 * Runs one of seven deferred actions chosen by kind, each casting target to the type its branch
 * needs; the branches share no state with each other.
 */
package androidx.activity

import androidx.appcompat.widget.Toolbar

import codec.CodecCallback
import com.dordavex.inkacast.presentation.MainActivity
import holder.ItemHolder
import metadata.KeyValueMap
import metadata.MetadataWriter
import observer.ViewObserver

import java.util.Collections

class m_2(val kind: Int, val target: Any?) : Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        val reference = target as n_2
        synchronized(reference.c) {
          reference.e = false
          if ((reference.d == 0) and !reference.f) {
            reference.b.c()
            reference.a()
          }
        }
      }
      1 -> {
        val view = target as Toolbar
        val menuPresenter = view.n0
        if (menuPresenter != null) {
          val item = menuPresenter.z
          if (item != null) {
            item.collapseActionView()
          }
        }

      }
      2 -> {
        val holder = target as ItemHolder
        holder.index = -1
      }
      3 -> {
        val latch = target as CodecCallback
        synchronized(latch.lock) {
          // After shutdown the count is left untouched. Otherwise each run consumes one pending
          // unit under the lock. With pendingCount 1, a run makes it 0 and flushes. A second run
          // makes it -1, which stores an IllegalStateException instead of flushing. Taking the
          // same lock again inside is allowed because JVM monitors are reentrant.
          if (!latch.isShutdown) {
            latch.pendingCount--
            if (latch.pendingCount <= 0) {
              if (latch.pendingCount < 0) {
                val exception = IllegalStateException()
                synchronized(latch.lock) {
                  latch.pendingException = exception
                }
              } else {
                latch.flush()
              }
            }
          }
        }
      }
      4 -> {
        val observer = target as ViewObserver
        if (observer.listener != null) {
          val view = observer.view
          observer.listener!!.onUpdate(observer.target, view, true)
        }
      }
      5 -> {
        val task = target as MetadataWriter.PendingWrite
        task.queuedTask.set(null)
        var marked = false
        var stateMap: Map<String, String>? = null
        // The map is copied only when marked, and the copy is taken while holding the map's own
        // lock. The mark is then cleared and the same reference kept, so a later run with no new
        // mark writes nothing. The write itself happens outside both locks, on the unmodifiable
        // copy.
        synchronized(task) {
          marked = task.mapReference.isMarked
          if (marked) {
            val keyValues: KeyValueMap = task.mapReference.getReference()
            synchronized(keyValues) {
              stateMap = Collections.unmodifiableMap<String, String>(HashMap<String, String>(keyValues.entries))
            }
            task.mapReference.set(task.mapReference.getReference(), false)
          }
        }
        if (stateMap != null) {
          task.`this$0`.store.write(task.`this$0`.key, (stateMap)!!, task.flag)
        }
      }
      else -> {
        // Same guarded toggle as in the search branch of k_2: the click happens only while search
        // is active.
        val activity = target as MainActivity
        if (activity.isSearchActive) {
          activity.mBinding.toggleButton.performClick()
          activity.isSearchActive = false
        }
      }
    }
  }
}
