/*
 * Holds a unit's display name, abbreviation and quantity precision. Companion factories build it
 * from a catalog measurement unit, an order quantity unit or a bill itemization, and each returns
 * empty() when it gets no unit. fromItemization picks a unit and hands it to fromQuantityUnit.
 * getQuantityPrecisionHint turns the precision into a localized hint string.
 */
package com.squareup.quantity

import com.squareup.orders.model.Order
import com.squareup.protos.client.bills.Itemization
import com.squareup.sdk.reader.api.R
import com.squareup.shared.catalog.connectv2.models.CatalogMeasurementUnit
import com.squareup.util.Res

data class UnitDisplayData(
  val unitName: String = "",
  val unitAbbreviation: String = "",
  val quantityPrecision: Int = 0
) {
  companion object {
    @JvmStatic fun empty() = UnitDisplayData("", "", 0)

    @JvmStatic fun of(
      unitName: String,
      unitAbbreviation: String,
      quantityPrecision: Int
    ): UnitDisplayData {
      return UnitDisplayData(unitName, unitAbbreviation, quantityPrecision)
    }

    @JvmStatic fun fromCatalogMeasurementUnit(
      res: Res,
      catalogMeasurementUnit: CatalogMeasurementUnit?
    ): UnitDisplayData {
      // A null catalog unit gives empty(); one lacking a measurementUnit keeps its precision but
      // takes the default name and abbreviation.
      return catalogMeasurementUnit?.let {
        UnitDisplayData(
            it.measurementUnit?.localizedName(res) ?: DEFAULT_UNIT_NAME,
            it.measurementUnit?.localizedAbbreviation(res) ?: DEFAULT_UNIT_ABBREVIATION,
            it.precision
        )
      } ?: empty()
    }

    @JvmStatic fun fromQuantityUnit(
      res: Res,
      quantityUnit: Order.QuantityUnit?
    ): UnitDisplayData {
      // A null quantity unit gives empty(), and a missing precision is treated as 0.
      return quantityUnit?.let {
        UnitDisplayData(
            it.measurement_unit.localizedName(res),
            it.measurement_unit.localizedAbbreviation(res),
            it.precision ?: 0
        )
      } ?: empty()
    }

    @JvmStatic fun fromItemization(
      res: Res,
      itemization: Itemization
    ): UnitDisplayData {
      // Falls back to the unit stored on the selected variation's backing details.
      val quantityUnit = itemization.measurement_unit
          ?: itemization.configuration?.selected_options?.item_variation_details?.write_only_backing_details?.measurement_unit

      return fromQuantityUnit(res, quantityUnit)
    }
  }

  /**
   * Uses data-class equality, so any instance with two empty strings and precision 0 counts as
   * empty, however it was built.
   */
  fun isEmpty() = this == empty()

  fun getQuantityPrecisionHint(res: Res): String {
    // Only precisions 0 through 5 have hint strings; a precision of 6 or -1 throws
    // IllegalArgumentException.
    return when (quantityPrecision) {
      0 -> res.getString(R.string.precision_display_value_0)
      1 -> res.getString(R.string.precision_display_value_1)
      2 -> res.getString(R.string.precision_display_value_2)
      3 -> res.getString(R.string.precision_display_value_3)
      4 -> res.getString(R.string.precision_display_value_4)
      5 -> res.getString(R.string.precision_display_value_5)
      else -> throw IllegalArgumentException("invalid precision set")
    }
  }
}
