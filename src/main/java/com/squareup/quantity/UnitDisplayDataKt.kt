/*
 * Builds UnitDisplayData from a catalog measurement unit, using the default name and abbreviation
 * when it has no measurement unit and carrying its precision unchanged.
 */
@file:JvmName("UnitDisplayDataKt")

package com.squareup.quantity

import com.squareup.shared.catalog.connectv2.models.CatalogMeasurementUnit
import com.squareup.util.Res

fun CatalogMeasurementUnit.getUnitDisplayData(res: Res): UnitDisplayData =
  UnitDisplayData(
      unitName = measurementUnit?.localizedName(res) ?: DEFAULT_UNIT_NAME,
      unitAbbreviation = measurementUnit?.localizedAbbreviation(res) ?: DEFAULT_UNIT_ABBREVIATION,
      quantityPrecision = precision
  )
