/*
 * Builds print-job analytics events by copying a PrintJob's details, mostly from its latest print
 * attempt, into fields on a PrinterEvent. The constructor takes the event stream name and the
 * action name. The top-level factory functions below fix those pairs for enqueue, failure and
 * spooler target errors, so callers only pass the job.
 */
package com.squareup.print

import com.squareup.analytics.RegisterActionName
import com.squareup.eventstream.v1.EventStream

/**
 * Hardware info is taken from the latest attempt when it recorded one, and otherwise falls back to
 * job.hardwareInfo().
 */
open class PrintStatusEvent(
  name: EventStream.Name,
  value: RegisterActionName,
  job: PrintJob
) : PrinterEvent(
  name,
  value.value,
  job.latestPrintAttempt.hardwareInfo ?: job.hardwareInfo()
) {
  val errorMessage: String? = job.latestPrintAttempt.errorMessage
  val vendorSpecificResult: String? = job.latestPrintAttempt.vendorSpecificResult

  val portAcquisitionAttempts: Int = job.latestPrintAttempt.portAcquisitionAttempts
  val portAcquisitionAccumulatedDurationMs: Long =
    job.latestPrintAttempt.portAcquisitionAccumulatedDurationMs

  // Number of attempts after the first one for this printout.
  val retries: Int = job.printAttemptsCount - 1

  val printTargetId: String? = job.targetId
  val printTargetName: String? = job.printTargetName
  val jobUuid: String? = job.jobId
  val jobName: String? = job.title
  val jobSourceIdentifier: String? = job.sourceIdentifier
  val jobType: String? = job.payload.getAnalyticsPrintJobType()
}

fun forPrintEnqueued(job: PrintJob): PrintStatusEvent =
    PrintStatusEvent(EventStream.Name.ACTION, RegisterActionName.PRINT_JOB_ENQUEUED, job)

fun forPrintFailed(job: PrintJob): PrintStatusEvent =
    PrintStatusEvent(EventStream.Name.ERROR, RegisterActionName.PRINT_JOB_FAILED, job)

/**
 * These three spooler error factories are typed as PrinterEvent but still build a PrintStatusEvent
 * under the ERROR stream name.
 */
fun targetDoesNotExistError(job: PrintJob): PrinterEvent =
  PrintStatusEvent(
      EventStream.Name.ERROR,
      RegisterActionName.PRINT_SPOOLER_TARGET_DOES_NOT_EXIST_ERROR,
      job
  )

fun targetHasNoHardwarePrinterError(job: PrintJob): PrinterEvent =
  PrintStatusEvent(
      EventStream.Name.ERROR,
      RegisterActionName.PRINT_SPOOLER_NO_HARDWARE_PRINTER_ERROR,
      job
  )

fun targetHardwarePrinterUnavailableError(job: PrintJob): PrinterEvent =
  PrintStatusEvent(
      EventStream.Name.ERROR,
      RegisterActionName.PRINT_SPOOLER_TARGET_HARDWARE_PRINTER_UNAVAILABLE_ERROR,
      job
  )
