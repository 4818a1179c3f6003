@file:JvmName("ItemQuantities")

package com.squareup.quantity

import androidx.annotation.StringRes

import com.squareup.orders.model.Order
import com.squareup.protos.client.bills.Itemization
import com.squareup.protos.connect.v2.common.MeasurementUnit
import com.squareup.sdk.reader.api.R
import com.squareup.shared.catalog.connectv2.models.CatalogMeasurementUnit
import com.squareup.util.Res
import com.squareup.util.isBlank

import java.math.BigDecimal
import java.math.RoundingMode

import kotlin.jvm.JvmField
import kotlin.ranges.IntRange

// Constants and convenience extensions for working with quantities.

/**
 * The default unit abbreviation (i.e. a quantity without a unit).
 */
const val DEFAULT_UNIT_ABBREVIATION = ""

/**
 * The default unit name (i.e. a quantity without a unit).
 */
const val DEFAULT_UNIT_NAME = ""

/**
 * The ID of the string resource for the unit name when using the generic unit, or when the unit
 * the merchant specifies in the item library is unidentified by the app (i.e. unknown).
 */
@StringRes
val GENERIC_UNIT_NAME_ID = R.string.generic_unit_name

/**
 * The ID of the string resource for the unit name when the unit specified by the
 * merchant in the item library is not identified by the app (i.e. unknown).
 */
@StringRes
val UNKNOWN_UNIT_NAME_ID = GENERIC_UNIT_NAME_ID

/**
 * The unit abbreviation when the unit specified by the merchant in the item library is not
 * recognized by the app (i.e. unknown).
 */
const val UNKNOWN_UNIT_ABBREVIATION = ""

/**
 * The generic unit abbreviation.
 */
const val GENERIC_UNIT_ABBREVIATION = ""

/**
 * The default precision for quantities, which does not allow for fractional quantities.
 */
const val DEFAULT_QUANTITY_PRECISION = 0

/**
 * The precision values allowed for quantities.
 */
val ALLOWED_QUANTITY_PRECISION_RANGE = IntRange(0, 5)

/**
 * The characters allowed in a non-integer quantity string.
 */
const val ALLOWED_QUANTITY_CHARACTERS = "0123456789,.\u00a0"

/**
 * Default rounding mode for quantities.
 */
@JvmField val DEFAULT_QUANTITY_ROUNDING_MODE = RoundingMode.HALF_UP

/**
 * Sets the scale of this [BigDecimal] to [quantityPrecision] using [DEFAULT_QUANTITY_ROUNDING_MODE].
 */
fun BigDecimal.applyQuantityPrecision(quantityPrecision: Int): BigDecimal {
  // Lowering the scale rounds half up, e.g. 2.345 at precision 2 becomes 2.35 and 2.5 at precision
  // 0 becomes 3; raising it pads zeros, e.g. 1.5 at precision 3 becomes 1.500.
  return setScale(quantityPrecision, DEFAULT_QUANTITY_ROUNDING_MODE)
}

/**
 * Converts a [CatalogMeasurementUnit] into an [Order.QuantityUnit] which can be attached to a line item.
 */
fun CatalogMeasurementUnit?.toQuantityUnit(): Order.QuantityUnit? {
  // A null catalog unit maps to a null quantity unit, so callers can pass an absent unit straight
  // through without checking.
  return if (this != null) {
    Order.QuantityUnit.Builder()
        .measurement_unit(measurementUnit)
        .precision(precision)
        .catalog_object_id(id)
        .catalog_object_version(version)
        .build()
  } else {
    null
  }
}

/**
 * Formats a string with a measurement unit suffix. For example, "US$3.14/lb".
 * If the unit abbreviation is blank, only the base string will be returned. For example, "US$3.14"
 */
fun String.formatWithUnit(unitAbbreviation: String): String {
  // A whitespace-only abbreviation counts as blank, so no dangling "/" is ever appended.
  return this + if (!isBlank(unitAbbreviation)) "/" + unitAbbreviation else ""
}

/** Returns true if the item is sold by measurement instead of per item. */
fun Itemization?.isUnitPriced() = measurementUnit() != null

/**
 * Given an [Itemization], returns the associated [MeasurementUnit]
 * if the item has one, otherwise null.
 */
fun Itemization?.measurementUnit(): MeasurementUnit? {
  // Every level of this chain may be absent, and a missing level at any depth, or a null receiver,
  // yields null rather than throwing.
  return this?.configuration?.selected_options?.item_variation_details
      ?.write_only_backing_details?.measurement_unit?.measurement_unit
}

/**
 * Determines whether to present this item with only its display name and without its
 * quantity, e.g. a quantity of 1.0 should result in "Black Coffee", not "1.0 x Black Coffee".
 */
fun Itemization.displayNameOnly() = !isUnitPriced() && quantity.toDouble() == 1.0

/** Converts a quantity entry type to a presentable suffix string. */
fun Itemization.QuantityEntryType?.toQuantityEntrySuffix(res: Res): CharSequence {
  return when (this) {
    // The leading non-breaking space keeps the suffix on the same line as the quantity it follows.
    // A null entry type or any other type gives an empty suffix.
    Itemization.QuantityEntryType.MANUAL_WITH_CONNECTED_SCALE ->
      "\u00a0" + res.getString(R.string.quantity_entry_manual_with_connected_scale)
    else -> ""
  }
}

/** Returns a new [MeasurementUnit] with the provided weight unit. */
fun MeasurementUnit.Weight.toUnit(): MeasurementUnit {
  return MeasurementUnit.Builder()
      .weight_unit(this)
      .build()
}

/**
 * Returns true if this quantity unit is a weight unit.
 */
fun Order.QuantityUnit?.isWeight(): Boolean {
  // A null unit, or a unit whose measurement is not a weight, returns false.
  return this?.measurement_unit?.weight_unit != null
}
