/*
 * Runs on an executor thread and drains a TaskRunner: it takes each next task under the runner's
 * lock, runs it and, when FINE logging is on, logs its start and its finished or failed duration.
 */
package taskqueue

import java.util.logging.Level
import tasklog.TaskLog

internal class TaskRunnerRunnable(val taskRunner: TaskRunner) : Runnable {
  override fun run() {
    while (true) {
      // The loop ends only when nextTask returns null.
      val task = synchronized(taskRunner) { taskRunner.nextTask() } ?: break
      val queue = task.queue!!

      // The level is read once per task, so start and end logs come in pairs.
      val loggable = TaskRunner.logger.isLoggable(Level.FINE)
      var startNanos = -1L
      if (loggable) {
        startNanos = queue.taskRunner.backend.nanoTime()
        TaskLog.log(task, queue, "starting")
      }

      try {
        try {
          taskRunner.runTask(task)
        } catch (e: Throwable) {
          // Hand this runnable to the executor again before propagating the failure.
          taskRunner.executor.execute(this)
          throw e
        }
      } catch (e: Throwable) {
        if (loggable) {
          val endNanos = queue.taskRunner.backend.nanoTime()
          TaskLog.log(task, queue, "failed a run in ${TaskLog.formatDuration(endNanos - startNanos)}")
        }
        throw e
      }

      if (loggable) {
        val endNanos = queue.taskRunner.backend.nanoTime()
        TaskLog.log(task, queue, "finished run in ${TaskLog.formatDuration(endNanos - startNanos)}")
      }
    }
  }
}
