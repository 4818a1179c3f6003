@file:JvmName("UnitDisplayDataKt")

package com.squareup.quantity

import com.squareup.shared.catalog.connectv2.models.CatalogMeasurementUnit
import com.squareup.util.Res

/**
 * Same mapping as fromCatalogMeasurementUnit, but the receiver is non-null, so there is no empty()
 * fallback.
 */
fun CatalogMeasurementUnit.getUnitDisplayData(res: Res): UnitDisplayData =
  UnitDisplayData(
      unitName = measurementUnit.localizedName(res),
      unitAbbreviation = measurementUnit.localizedAbbreviation(res),
      quantityPrecision = precision
  )
