package taskqueue

/** A named unit of work run by a [TaskQueue]. */
abstract class Task(
  val name: String,
  val cancelable: Boolean,
) {
  /** The queue this task is in, or null if it's not enqueued. */
  var queue: TaskQueue? = null

  /** The next execution of this task, in nanoseconds, or -1L if none is scheduled. */
  var nextExecuteNanos = -1L

  /** Runs this task once and returns a delay for its next execution. */
  abstract fun runOnce(): Long

  /**
   * A task prints as its bare name, without queue or schedule state.
   */
  override fun toString() = name
}
