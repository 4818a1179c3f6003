/*
 * Holds helpers for configuring an item: one decides whether switching variations must reset the
 * entered quantity, and one picks a quantity header string based on the measurement unit's kind.
 */
package com.squareup.configure.item

import androidx.annotation.StringRes
import com.squareup.checkout.OrderVariation
import com.squareup.orders.model.Order
import com.squareup.sdk.reader.api.R

internal fun shouldClearQuantity(
  previousVariation: OrderVariation?,
  selectedVariation: OrderVariation?
): Boolean {
  // If either variation is missing, the quantity is always cleared.
  if (previousVariation == null) return true
  if (selectedVariation == null) return true

  val previousUnitPriced = previousVariation.isUnitPriced
  val newUnitPriced = selectedVariation.isUnitPriced

  val hasSameUnits =
    previousUnitPriced && newUnitPriced &&
        previousVariation.quantityUnit != null &&
        previousVariation.quantityUnit == selectedVariation.quantityUnit

  val eitherUnitPriced = previousUnitPriced || newUnitPriced

  // Examples: kg to kg keeps the quantity; unit-priced kg to per-item clears it; per-item to
  // per-item keeps it.
  return !hasSameUnits && eitherUnitPriced
}

@StringRes
internal fun Order.QuantityUnit.headerResourceId(): Int {
  // Weight, volume, length and area are checked in that order, so the first non-null unit wins.
  return when {
    measurement_unit.weight_unit != null -> R.string.uppercase_cart_quantity_header_weight
    measurement_unit.volume_unit != null -> R.string.uppercase_cart_quantity_header_volume
    measurement_unit.length_unit != null -> R.string.uppercase_cart_quantity_header_length
    measurement_unit.area_unit != null -> R.string.uppercase_cart_quantity_header_area
    else -> R.string.uppercase_cart_quantity_header
  }
}
