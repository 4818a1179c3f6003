/*
 * Turns raw scale tracker events into display events for configuring an item.
 * firstConnectedScaleEvents follows the connected-scale map and maps each ScaleEvent through
 * toDisplayEvent. A stable reading carries its weight as a BigDecimal and a MeasurementUnit
 * converted from the scale's own unit. isCompatibleWith then checks that reading against an order
 * line's quantity unit.
 */
package com.squareup.configure.item

import com.squareup.configure.item.ScaleDisplayEvent.DeviceError
import com.squareup.configure.item.ScaleDisplayEvent.NoConnectedScale
import com.squareup.configure.item.ScaleDisplayEvent.ReadingError
import com.squareup.configure.item.ScaleDisplayEvent.StableReading
import com.squareup.configure.item.ScaleDisplayEvent.UnstableReading
import com.squareup.orders.model.Order
import com.squareup.protos.connect.v2.common.MeasurementUnit
import com.squareup.quantity.toUnit
import com.squareup.scales.ScaleEvent
import com.squareup.scales.ScaleEvent.NoReadingEvent
import com.squareup.scales.ScaleEvent.StableReadingEvent
import com.squareup.scales.ScaleEvent.UnstableReadingEvent
import com.squareup.scales.ScaleTracker
import com.squareup.scales.Status
import com.squareup.scales.UnitOfMeasurement
import io.reactivex.Observable
import java.math.BigDecimal

/**
 * Display events of the first connected scale, or [NoConnectedScale] while no scale is connected.
 */
fun ScaleTracker.firstConnectedScaleEvents(): Observable<ScaleDisplayEvent> {
  // switchMap drops the previous scale's event stream whenever the connected-scale map changes, so
  // readings from a scale that was replaced or disconnected stop flowing.
  return connectedScales.switchMap {
    if (it.isNotEmpty()) {
      // Only the first value in the map is followed; with two scales connected, the other scale's
      // readings are ignored.
      it.values.first().scaleEvents.map(ScaleEvent::toDisplayEvent)
    } else {
      Observable.just(NoConnectedScale)
    }
  }
}

fun ScaleEvent.toDisplayEvent(): ScaleDisplayEvent =
  when (this) {
    is StableReadingEvent ->
      StableReading(
        hardwareScale,
        weight = weightAsBigDecimal(),
        precision = numberOfDecimalPlaces,
        measurementUnit = unitOfMeasurement.toMeasurementUnit()
      )
    is UnstableReadingEvent ->
      UnstableReading(hardwareScale)
    is NoReadingEvent ->
      if (status == Status.DECODING_ERROR) {
        // A NoReadingEvent whose status is DECODING_ERROR becomes a reading error; every other
        // status is reported as a device error.
        ReadingError(hardwareScale)
      } else {
        DeviceError(hardwareScale)
      }
  }

fun UnitOfMeasurement.toMeasurementUnit(): MeasurementUnit {
  return when (this) {
    UnitOfMeasurement.G -> MeasurementUnit.Weight.METRIC_GRAM.toUnit()
    UnitOfMeasurement.MG -> MeasurementUnit.Weight.METRIC_MILLIGRAM.toUnit()
    UnitOfMeasurement.OZ -> MeasurementUnit.Weight.IMPERIAL_WEIGHT_OUNCE.toUnit()
    UnitOfMeasurement.LB -> MeasurementUnit.Weight.IMPERIAL_POUND.toUnit()
    UnitOfMeasurement.KG -> MeasurementUnit.Weight.METRIC_KILOGRAM.toUnit()
  }
}

private fun StableReadingEvent.weightAsBigDecimal(): BigDecimal {
  return BigDecimal.valueOf(weight)
}

fun ScaleDisplayEvent.StableReading.isCompatibleWith(quantityUnit: Order.QuantityUnit?): Boolean {
  // A null quantity unit yields false, because null never equals the reading's non-null
  // measurement unit.
  return quantityUnit?.measurement_unit == measurementUnit
}
