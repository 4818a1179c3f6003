package com.squareup.thread.enforcer

/**
 * Implementers supply only isTargetThread; confine and forbid derive their checks from it unless
 * overridden.
 */
interface ThreadEnforcer {
  /** Returns `true` if executing on the target (i.e. correct) thread, and `false` otherwise. */
  val isTargetThread: Boolean

  /**
   * Performs a runtime check that the current thread is the target thread.
   *
   * @throws IllegalThreadStateException if the current thread is not the target thread.
   */
  @Suppress("BooleanLiteralArgument") @Throws(IllegalThreadStateException::class)
  fun confine() = confine("Operation not performed on required thread!")

  /**
   * Performs a runtime check that the current thread is the target thread.
   *
   * @param message message to be included in exception.
   * @throws IllegalThreadStateException if the current thread is not the target thread.
   */
  @Suppress("BooleanLiteralArgument") @Throws(IllegalThreadStateException::class)
  fun confine(message: String) {
    // The check runs on every call and throws rather than logging, so a wrong-thread call stops
    // the caller.
    if (!isTargetThread) throw IllegalThreadStateException(message)
  }

  /**
   * Performs a runtime check that the current thread is not the target thread.
   *
   * @throws IllegalThreadStateException if the current thread is the target thread.
   */
  @Suppress("BooleanLiteralArgument") @Throws(IllegalThreadStateException::class)
  fun forbid() = forbid("Operation not allowed on this thread!")

  /**
   * Performs a runtime check that the current thread is not the target thread.
   *
   * @param message message to be included in exception.
   * @throws IllegalThreadStateException if the current thread is the target thread.
   */
  @Suppress("BooleanLiteralArgument") @Throws(IllegalThreadStateException::class)
  fun forbid(message: String) {
    // The exact inverse of confine: one of the two always throws for a given thread.
    if (isTargetThread) throw IllegalThreadStateException(message)
  }

  companion object {
    /**
     * Constructs an instance of [ThreadEnforcer] that will return `true` if executing in the thread
     * returned by the argument `targetThread`.
     */
    operator fun invoke(targetThread: () -> Thread): ThreadEnforcer {
      return object : ThreadEnforcer {
        /**
         * targetThread() is called on each check rather than captured once. The check uses
         * identity, so a thread created later can be the target.
         */
        override val isTargetThread: Boolean get() = Thread.currentThread() === targetThread()
      }
    }
  }
}
