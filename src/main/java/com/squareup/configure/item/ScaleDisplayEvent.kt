/*
 * Sealed set of states a scale display can show, ranging from no scale, through device, reading
 * and unstable states, to a stable weight.
 */
package com.squareup.configure.item

import com.squareup.protos.connect.v2.common.MeasurementUnit
import com.squareup.scales.ScaleTracker
import java.math.BigDecimal

sealed class ScaleDisplayEvent {

  object NoConnectedScale : ScaleDisplayEvent()

  data class DeviceError(val hardwareScale: ScaleTracker.HardwareScale?) : ScaleDisplayEvent()

  data class ReadingError(val hardwareScale: ScaleTracker.HardwareScale?) : ScaleDisplayEvent()

  data class UnstableReading(val hardwareScale: ScaleTracker.HardwareScale?) : ScaleDisplayEvent()

  /**
   * precision is the number of decimal places of weight, filled from the scale's
   * numberOfDecimalPlaces.
   */
  data class StableReading(
    val hardwareScale: ScaleTracker.HardwareScale?,
    val measurementUnit: MeasurementUnit,
    val precision: Int,
    val weight: BigDecimal
  ) : ScaleDisplayEvent()
}
