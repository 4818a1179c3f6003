/*
 * Builds a TAP event-stream event with the SCALE_ITEMIZATION_ADD value, carrying the recorded
 * weight and selected unit plus optional scale details inherited from ScaleLogEvent.
 */
package com.squareup.configure.item

import com.squareup.analytics.RegisterTapName
import com.squareup.eventstream.v1.EventStream
import com.squareup.protos.client.bills.Itemization
import com.squareup.scales.ScaleTracker
import java.math.BigDecimal

class ScaleItemizationAddEvent(
  val weight_recorded: BigDecimal,
  val unit_selected: String?,
  quantityEntryType: Itemization.QuantityEntryType?,
  hardwareScale: ScaleTracker.HardwareScale? = null
) :
  ScaleLogEvent(
    eventName = EventStream.Name.TAP,
    eventValue = RegisterTapName.SCALE_ITEMIZATION_ADD.value,
    hardwareScale = hardwareScale
  ) {
  /**
   * Both derived fields are null when no entry type is given. READ_FROM_SCALE gives "net" and
   * SCALE, and any other type gives null and MANUAL.
   */
  val measure_type: String? = quantityEntryType?.toMeasurementType()
  val measure_method: MeasurementMethod? = quantityEntryType?.toMeasurementMethod()

  companion object {
    // The only non-null value toMeasurementType returns.
    const val MEASUREMENT_TYPE_NET = "net"
  }
}
