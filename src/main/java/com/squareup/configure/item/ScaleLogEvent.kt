/*
 * Sealed base for the scale tap events. Each subclass passes an event name and value to
 * EventStreamEvent, plus an optional hardware scale whose device name, manufacturer and connection
 * type are copied into a ScaleInfo. The extension functions below map an itemization's quantity
 * entry type to the subclasses' method and type fields.
 */
package com.squareup.configure.item

import com.squareup.eventstream.v1.EventStream
import com.squareup.eventstream.v1.EventStreamEvent
import com.squareup.protos.client.bills.Itemization
import com.squareup.scales.ScaleTracker

sealed class ScaleLogEvent(
  eventName: EventStream.Name,
  eventValue: String,
  hardwareScale: ScaleTracker.HardwareScale? = null
) :
  EventStreamEvent(eventName, eventValue) {
  // Null if no hardware scale was given
  val scale: ScaleInfo? = if (hardwareScale != null) {
    ScaleInfo(
      hardwareScale.deviceName,
      hardwareScale.manufacturer,
      hardwareScale.connectionType
    )
  } else null
}

/**
 * Every entry type other than READ_FROM_SCALE counts as MANUAL.
 */
internal fun Itemization.QuantityEntryType.toMeasurementMethod(): MeasurementMethod {
  return when (this) {
    Itemization.QuantityEntryType.READ_FROM_SCALE -> MeasurementMethod.SCALE
    else -> MeasurementMethod.MANUAL
  }
}

/**
 * Only READ_FROM_SCALE has a measurement type. All other entry types give null.
 */
internal fun Itemization.QuantityEntryType.toMeasurementType(): String? {
  return when (this) {
    Itemization.QuantityEntryType.READ_FROM_SCALE -> ScaleItemizationAddEvent.MEASUREMENT_TYPE_NET
    else -> null
  }
}
