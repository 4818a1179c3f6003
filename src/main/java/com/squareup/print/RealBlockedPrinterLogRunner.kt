/*
 * Schedules a delayed remote warning for each started print job, keyed by job id plus target id,
 * and cancels it when the job finishes. Each start and finish runs its map work inside
 * mainThread.execute, and the timeout runnable is scheduled through the same mainThread.
 */
package com.squareup.print

import androidx.annotation.VisibleForTesting
import com.squareup.logging.RemoteLog
import com.squareup.thread.executor.MainThread
import java.util.concurrent.TimeUnit
import shadow.timber.log.Timber

/** Logs remotely when a print job has not finished within [DELAY_MILLIS]. */
class RealBlockedPrinterLogRunner(private val mainThread: MainThread) : BlockedPrinterLogRunner {
  companion object {
    /**
     * Ten minutes in milliseconds, 600000, as passed to executeDelayed.
     */
    private val DELAY_MILLIS = TimeUnit.MINUTES.toMillis(10)
  }

  /**
   * Pending timeout runnables, keyed by job and target id.
   */
  private val jobToRunnableMap = mutableMapOf<UniqueLogId, Runnable>()

  override fun onJobStarted(printJob: PrintJob) {
    mainThread.execute {
      val id = getUniqueLogId(printJob)
      val currentTimeoutRunner = jobToRunnableMap[id]
      // A repeated start for the same id cancels the pending runnable and runs it at once, logging
      // the old wait as a timeout before a fresh timer replaces it.
      if (currentTimeoutRunner != null) {
        Timber.w("Starting log runner for an existing unique id. Weird!!")
        mainThread.cancel(currentTimeoutRunner)
        currentTimeoutRunner.run()
      }

      TimeoutRunner(printJob).let {
        jobToRunnableMap[id] = it
        mainThread.executeDelayed(it, DELAY_MILLIS)
      }
    }
  }

  override fun onJobFinished(printJob: PrintJob) {
    mainThread.execute {
      val id = getUniqueLogId(printJob)
      // A finish with no entry, because the job already timed out or never started, only warns.
      val finishedRunnable = jobToRunnableMap.remove(id)
      if (finishedRunnable == null) {
        Timber.w("onJobFinished: not in jobs map!")
      } else {
        mainThread.cancel(finishedRunnable)
      }
    }
  }

  @VisibleForTesting
  internal fun getUniqueLogId(printJob: PrintJob) =
    UniqueLogId(printJob.jobId, printJob.targetId)

  // _Below_ will create a nice stacktrace that reports in the printJob when it's timedout
  private class TimeoutThrowable(printJob: PrintJob) : Throwable("$printJob timed out!")

  @VisibleForTesting
  internal inner class TimeoutRunner(@VisibleForTesting internal val printJob: PrintJob) : Runnable {
    val uniqueJobId = getUniqueLogId(printJob)
    // Reports remotely, then drops its own entry so a later finish only warns.
    override fun run() {
      RemoteLog.w(TimeoutThrowable(printJob))
      Timber.d("Timeout: $printJob")
      jobToRunnableMap.remove(uniqueJobId)
    }
  }

  // A print job is identified by both its job id and its target id.
  @VisibleForTesting data class UniqueLogId(val jobId: String, val targetId: String)
}
