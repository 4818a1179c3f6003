package com.squareup.thread.enforcer

import android.os.Looper
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Checks run against the Android main looper rather than a particular Thread object.
 */
object AndroidMainThreadEnforcer : ThreadEnforcer {

  /**
   * Read once when the object is first used; the main looper does not change for the life of the
   * process.
   */
  private val mainLooper = Looper.getMainLooper()
  /**
   * myLooper() is null on threads without a looper, so those threads report false.
   */
  override val isTargetThread: Boolean
    get() = mainLooper === Looper.myLooper()

  /** Returns `true` if executing on the main thread. */
  @Deprecated("Inject @Main ThreadEnforcer")
  @JvmStatic
  val isMainThread: Boolean
    get() = isTargetThread

  /**
   * Utility method to perform a runtime check that the current thread is the main thread.
   *
   * @throws IllegalThreadStateException if the current thread is not the main thread.
   */
  @Deprecated("Inject @Main ThreadEnforcer and call confine().")
  @JvmStatic
  @JvmOverloads
  fun checkMainThread(message: String = "Current thread must be Main thread.") =
    confine(message)

  /**
   * Utility method to perform a runtime check that the current thread is not the main thread.
   *
   * @throws IllegalThreadStateException if the current thread is the main thread.
   */
  @Deprecated("Inject @Main ThreadEnforcer and call forbid().")
  @JvmStatic
  @JvmOverloads
  fun checkNotMainThread(
    message: String = "Operation must not be performed on the main thread!"
  ) = forbid(message)
}
