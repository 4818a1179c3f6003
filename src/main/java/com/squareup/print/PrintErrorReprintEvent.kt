/*
 * Action event for reprinting after a print error, carrying printer hardware info, the error text
 * and a job count.
 */
package com.squareup.print

import com.squareup.analytics.RegisterActionName.PRINT_ERROR_REPRINT
import com.squareup.eventstream.v1.EventStream

class PrintErrorReprintEvent(
  info: HardwarePrinter.HardwareInfo,
  error: String,
  val jobCount: Int
) : PrinterEvent(
    EventStream.Name.ACTION,
    PRINT_ERROR_REPRINT.value,
    info,
    error
)
