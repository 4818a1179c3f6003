package com.squareup.scales

/**
 * Represents an event dispatched from a [Scale].
 */
sealed class ScaleEvent {
  /**
   * A stable reading from a receivers [Scale].
   *
   * Weight is interpreted using the [unitOfMeasurement] of this event.
   */
  data class StableReadingEvent(
    val hardwareScale: ScaleTracker.HardwareScale?,
    val unitOfMeasurement: UnitOfMeasurement,
    val weight: Double,
    val numberOfDecimalPlaces: Int
  ) : ScaleEvent()

  /**
   * An unstable reading from a receivers [Scale].
   */
  data class UnstableReadingEvent(val hardwareScale: ScaleTracker.HardwareScale?) : ScaleEvent()

  /**
   * Represents the absence of a reading from a [Scale].
   */
  data class NoReadingEvent(
    val hardwareScale: ScaleTracker.HardwareScale? = null,
    val status: Status
  ) : ScaleEvent()
}
