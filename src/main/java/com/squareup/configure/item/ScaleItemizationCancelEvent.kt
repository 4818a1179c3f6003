/*
 * Builds a TAP event-stream event with the SCALE_ITEMIZATION_CANCEL value, recording only the
 * measurement method and, through ScaleLogEvent, any hardware scale details.
 */
package com.squareup.configure.item

import com.squareup.analytics.RegisterTapName
import com.squareup.eventstream.v1.EventStream
import com.squareup.protos.client.bills.Itemization
import com.squareup.scales.ScaleTracker

class ScaleItemizationCancelEvent(
  quantityEntryType: Itemization.QuantityEntryType?,
  hardwareScale: ScaleTracker.HardwareScale? = null
) :
  ScaleLogEvent(
    eventName = EventStream.Name.TAP,
    eventValue = RegisterTapName.SCALE_ITEMIZATION_CANCEL.value,
    hardwareScale = hardwareScale
  ) {
  /**
   * Null when no entry type is given. Otherwise it is SCALE or MANUAL.
   */
  val measure_method: MeasurementMethod? = quantityEntryType?.toMeasurementMethod()
}
