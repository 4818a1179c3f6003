package com.squareup.scales

import io.reactivex.Observable

/**
 * The public interface representing an abstract scale device.
 */
interface Scale {

  /**
   * The events coming from the scale.
   */
  val scaleEvents: Observable<ScaleEvent>

  /**
   * The unit that weights from [scaleEvents] are measured in.
   *
   * This can be used to correctly interpret [ScaleEvent.StableReadingEvent.weight]s.
   */
  val unitOfMeasurement: Observable<UnitOfMeasurement>
}
