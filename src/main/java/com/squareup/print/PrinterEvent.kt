package com.squareup.print

import com.squareup.eventstream.v1.EventStream
import com.squareup.eventstream.v1.EventStreamEvent

open class PrinterEvent(
  name: EventStream.Name,
  value: String,
  printer: HardwarePrinter.HardwareInfo? = null,
  val detail: String? = null,
  val isUnsupported: Boolean? = null,
  stations: List<Station>? = null,
  val targetId: String? = null,
  val jobId: String? = null
) : EventStreamEvent(name, value) {

  /**
   * These printer fields are all null when no printer is given.
   */
  val connectionType: String? = printer?.connectionType?.analyticsName
  val manufacturerName: String? = printer?.manufacturer
  val modelName: String? = printer?.model
  val hasUniqueId: Boolean? = printer?.hasUniqueAttribute()
  /**
   * The "Unknown Printer" id is treated as absent, so targetId is used instead. targetId is also
   * used when there is no printer.
   */
  val printerId: String? = printer?.id.takeUnless { it == "Unknown Printer" } ?: targetId
  val stations: String? = stations?.toString()

  class AttemptCountPrinterEvent(
    name: EventStream.Name,
    value: String,
    val attemptCount: Int
  ) : PrinterEvent(name, value)
}
