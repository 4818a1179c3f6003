/*
 * Builds printer analytics events for the event stream. PrinterEvent takes an event name and value
 * and, when constructed, flattens an optional HardwareInfo and station list into nullable string
 * and boolean fields. The top-level factory functions choose the name, the action value and which
 * optional fields to fill for connect, disconnect, test print, ping history and blocked jobs.
 * AttemptCountPrinterEvent adds an attempt count and carries no printer details.
 */
package com.squareup.print

import com.squareup.analytics.RegisterActionName
import com.squareup.analytics.RegisterTapName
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
   * When no printer is passed, every printer-derived field in this group is null.
   */
  val connectionType: String? = printer?.connectionType?.analyticsName
  val manufacturerName: String? = printer?.manufacturer
  val modelName: String? = printer?.model
  val hasUniqueId: Boolean? = printer?.hasUniqueAttribute()
  /**
   * Uses targetId when the printer is absent or its id equals "Unknown Printer". For example, a
   * null printer with targetId "t1" gives "t1".
   */
  val printerId: String? = printer?.id.takeUnless { it == "Unknown Printer" } ?: targetId
  /**
   * Stored as the list's toString text, not as the list itself.
   */
  val stations: String? = stations?.toString()

  class AttemptCountPrinterEvent(
    name: EventStream.Name,
    value: String,
    val attemptCount: Int
  ) : PrinterEvent(name, value)
}

fun forUnsupportedPrinterConnect(hardwareInfo: HardwarePrinter.HardwareInfo): PrinterEvent {
  return PrinterEvent(
      name = EventStream.Name.ACTION,
      value = RegisterActionName.PRINTER_CONNECT.value,
      printer = hardwareInfo,
      isUnsupported = true
  )
}

fun forPrintTest(hardwareInfo: HardwarePrinter.HardwareInfo): PrinterEvent {
  return PrinterEvent(
      name = EventStream.Name.TAP,
      value = RegisterTapName.PRINTER_TEST_PRINT.value,
      printer = hardwareInfo
  )
}

fun forPrinterConnect(
  hardwareInfo: HardwarePrinter.HardwareInfo,
  stations: List<Station>
): PrinterEvent {
  return PrinterEvent(
      name = EventStream.Name.ACTION,
      value = RegisterActionName.PRINTER_CONNECT.value,
      printer = hardwareInfo,
      stations = stations
  )
}

fun forPrinterDisconnect(
  hardwareInfo: HardwarePrinter.HardwareInfo,
  stations: List<Station>
): PrinterEvent {
  return PrinterEvent(
      name = EventStream.Name.ACTION,
      value = RegisterActionName.PRINTER_DISCONNECT.value,
      printer = hardwareInfo,
      stations = stations
  )
}

fun forPrinterDisconnectPingHistory(
  hardwareInfo: HardwarePrinter.HardwareInfo,
  pingDataDetail: String
): PrinterEvent {
  return PrinterEvent(
      name = EventStream.Name.ACTION,
      value = RegisterActionName.PRINTER_DISCONNECT_TCP_PING_HISTORY.value,
      printer = hardwareInfo,
      detail = pingDataDetail
  )
}

fun forPrinterBlocked(
  hardwareInfo: HardwarePrinter.HardwareInfo,
  detail: String
): PrinterEvent {
  return PrinterEvent(
      name = EventStream.Name.ERROR,
      value = RegisterActionName.PRINTER_BLOCKED.value,
      printer = hardwareInfo,
      detail = detail
  )
}

/**
 * Used when only job and target ids are known, so printerId comes from targetId and the hardware
 * fields stay null.
 */
fun forPrinterBlocked(
  jobId: String,
  targetId: String,
  detail: String
): PrinterEvent {
  return PrinterEvent(
      name = EventStream.Name.ERROR,
      value = RegisterActionName.PRINTER_BLOCKED.value,
      detail = detail,
      targetId = targetId,
      jobId = jobId
  )
}

/**
 * Maps a flag to "ON" or "OFF" for use in detail strings.
 */
fun getDetailString(value: Boolean) = if (value) "ON" else "OFF"
