/*
 * A BlockedPrinterLogRunner whose callbacks ignore every print job.
 */
package com.squareup.print

class NoOpBlockedPrinterLogRunner : BlockedPrinterLogRunner {
  override fun onJobStarted(printJob: PrintJob) {}
  override fun onJobFinished(printJob: PrintJob) {}
}
