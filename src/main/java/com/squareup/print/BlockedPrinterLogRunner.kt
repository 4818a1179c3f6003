package com.squareup.print

/**
 * Callbacks invoked when a print job starts and when it finishes.
 */
interface BlockedPrinterLogRunner {
  /**
   * Start and finish both receive the job, so implementations can pair the two calls.
   */
  fun onJobStarted(printJob: PrintJob)
  fun onJobFinished(printJob: PrintJob)
}
