/*
 * Turns a MeasurementUnit proto into display text, either a short abbreviation or a full name,
 * read through a Res string source. The two top-level MeasurementUnit functions pick the first
 * non-null unit field and hand off to the matching per-family extension (area, length, time,
 * weight, volume or generic). Each of those maps enum values to string resource ids in a when
 * block. A custom unit supplies its own text and skips resource lookup. Abbreviations fall back to
 * an empty string, while names mostly fall back to the UNKNOWN_UNIT_NAME_ID string, with generic
 * units as the exception on both paths; no state is kept between calls.
 */
package com.squareup.quantity

import android.content.res.Resources
import com.squareup.protos.connect.v2.common.MeasurementUnit
import com.squareup.protos.connect.v2.common.MeasurementUnit.Area as AreaUnit
import com.squareup.protos.connect.v2.common.MeasurementUnit.Generic as GenericUnit
import com.squareup.protos.connect.v2.common.MeasurementUnit.Length as LengthUnit
import com.squareup.protos.connect.v2.common.MeasurementUnit.Time as TimeUnit
import com.squareup.protos.connect.v2.common.MeasurementUnit.Volume as VolumeUnit
import com.squareup.protos.connect.v2.common.MeasurementUnit.Weight as WeightUnit
import com.squareup.sdk.reader.api.R
import com.squareup.util.Res

/**
 * Functions for localizing [MeasurementUnit] values.
 */

/** Returns the localized abbreviation for this [MeasurementUnit] within [resources]. */
fun MeasurementUnit.localizedAbbreviation(resources: Resources): String {
  // Wraps the platform Resources in Res.RealRes so callers that hold only Resources take the same
  // lookup path as the Res overload below.
  return localizedAbbreviation(Res.RealRes(resources))
}

/** Returns the localized abbreviation for this [MeasurementUnit]. */
fun MeasurementUnit.localizedAbbreviation(res: Res): String {
  // Branches are tried top to bottom and the first non-null field wins, so if more than one unit
  // field were set, the earlier branch decides; for example custom_unit beats area_unit. With no
  // field set the result is an empty string, unlike localizedName, which returns the unknown-unit
  // name in that case.
  return when {
    // Custom text is returned as stored, with no resource lookup. A custom unit whose abbreviation
    // is null yields an empty string and does not fall through to the later branches.
    custom_unit != null -> custom_unit.abbreviation ?: ""
    area_unit != null -> area_unit.localizedAbbreviation(res)
    // Worked case: a unit whose only set field is length_unit = METRIC_METER skips the custom and
    // area branches, lands here, and returns the
    // catalogMeasurementUnitAbbreviation_length_metricMeter string.
    length_unit != null -> length_unit.localizedAbbreviation(res)
    // Time is checked before weight and volume here, but it is checked last in localizedName, so
    // the two functions can resolve a multi-field unit differently.
    time_unit != null -> time_unit.localizedAbbreviation(res)
    weight_unit != null -> weight_unit.localizedAbbreviation(res)
    volume_unit != null -> volume_unit.localizedAbbreviation(res)
    generic_unit != null -> generic_unit.localizedAbbreviation(res)
    else -> ""
  }
}

/** Returns the localized name for this [MeasurementUnit]. */
fun MeasurementUnit.localizedName(res: Res): String {
  // The check order differs from localizedAbbreviation: time_unit is fourth there and last here. A
  // unit carrying both time_unit and weight_unit would therefore show the time abbreviation but
  // the weight name.
  return when {
    // A null custom name gives an empty string, not the unknown-unit name that the else branch
    // returns when no field is set.
    custom_unit != null -> custom_unit.name ?: ""
    area_unit != null -> area_unit.localizedName(res)
    length_unit != null -> length_unit.localizedName(res)
    weight_unit != null -> weight_unit.localizedName(res)
    volume_unit != null -> volume_unit.localizedName(res)
    generic_unit != null -> generic_unit.localizedName(res)
    // Reached only when every other unit field is null.
    time_unit != null -> time_unit.localizedName(res)
    else -> res.getString(UNKNOWN_UNIT_NAME_ID)
  }
}

/** Returns the localized abbreviation for this [MeasurementUnit.Area]. */
fun AreaUnit.localizedAbbreviation(res: Res): String {
  // Each listed area value maps to its own abbreviation resource. Any value not listed reaches the
  // else branch and yields an empty string, which the MeasurementUnit overload returns unchanged.
  return when (this) {
    // Imperial
    AreaUnit.IMPERIAL_SQUARE_INCH -> res.getString(R.string.catalogMeasurementUnitAbbreviation_area_imperialSquareInch)
    AreaUnit.IMPERIAL_ACRE -> res.getString(R.string.catalogMeasurementUnitAbbreviation_area_imperialAcre)
    AreaUnit.IMPERIAL_SQUARE_FOOT -> res.getString(R.string.catalogMeasurementUnitAbbreviation_area_imperialSquareFoot)
    AreaUnit.IMPERIAL_SQUARE_YARD -> res.getString(R.string.catalogMeasurementUnitAbbreviation_area_imperialSquareYard)
    AreaUnit.IMPERIAL_SQUARE_MILE -> res.getString(R.string.catalogMeasurementUnitAbbreviation_area_imperialSquareMile)

    // Metric
    AreaUnit.METRIC_SQUARE_CENTIMETER -> res.getString(R.string.catalogMeasurementUnitAbbreviation_area_metricSquareCentimeter)
    AreaUnit.METRIC_SQUARE_METER -> res.getString(R.string.catalogMeasurementUnitAbbreviation_area_metricSquareMeter)
    AreaUnit.METRIC_SQUARE_KILOMETER -> res.getString(R.string.catalogMeasurementUnitAbbreviation_area_metricSquareKilometer)

    // empty string if no abbreviation
    else -> ""
  }
}

/** Returns the localized abbreviation for this [MeasurementUnit.Length]. */
fun LengthUnit.localizedAbbreviation(res: Res): String {
  // Four imperial and four metric lengths have abbreviations; any other Length value yields an
  // empty string.
  return when (this) {
    // Imperial
    LengthUnit.IMPERIAL_INCH -> res.getString(R.string.catalogMeasurementUnitAbbreviation_length_imperialInch)
    LengthUnit.IMPERIAL_FOOT -> res.getString(R.string.catalogMeasurementUnitAbbreviation_length_imperialFoot)
    LengthUnit.IMPERIAL_YARD -> res.getString(R.string.catalogMeasurementUnitAbbreviation_length_imperialYard)
    LengthUnit.IMPERIAL_MILE -> res.getString(R.string.catalogMeasurementUnitAbbreviation_length_imperialMile)

    // Metric
    LengthUnit.METRIC_MILLIMETER -> res.getString(R.string.catalogMeasurementUnitAbbreviation_length_metricMillimeter)
    LengthUnit.METRIC_CENTIMETER -> res.getString(R.string.catalogMeasurementUnitAbbreviation_length_metricCentimeter)
    LengthUnit.METRIC_METER -> res.getString(R.string.catalogMeasurementUnitAbbreviation_length_metricMeter)
    LengthUnit.METRIC_KILOMETER -> res.getString(R.string.catalogMeasurementUnitAbbreviation_length_metricKilometer)

    // empty string if no abbreviation
    else -> ""
  }
}

/** Returns the localized abbreviation for this [MeasurementUnit.Time]. */
fun TimeUnit.localizedAbbreviation(res: Res): String {
  // Only the five listed time values, from millisecond up to day, have abbreviations; every other
  // Time value yields an empty string.
  return when (this) {
    TimeUnit.GENERIC_DAY -> res.getString(R.string.catalogMeasurementUnitAbbreviation_time_genericDay)
    TimeUnit.GENERIC_MILLISECOND -> res.getString(R.string.catalogMeasurementUnitAbbreviation_time_genericMillisecond)
    TimeUnit.GENERIC_SECOND -> res.getString(R.string.catalogMeasurementUnitAbbreviation_time_genericSecond)
    TimeUnit.GENERIC_MINUTE -> res.getString(R.string.catalogMeasurementUnitAbbreviation_time_genericMinute)
    TimeUnit.GENERIC_HOUR -> res.getString(R.string.catalogMeasurementUnitAbbreviation_time_genericHour)

    // empty string if no abbreviation
    else -> ""
  }
}

/** Returns the localized abbreviation for this [MeasurementUnit.Weight]. */
fun WeightUnit.localizedAbbreviation(res: Res): String {
  // Three imperial and three metric weights map to abbreviation resources; any other Weight value
  // falls to the empty-string branch.
  return when (this) {
    WeightUnit.IMPERIAL_WEIGHT_OUNCE -> res.getString(R.string.catalogMeasurementUnitAbbreviation_weight_imperialWeightOunce)
    WeightUnit.IMPERIAL_POUND -> res.getString(R.string.catalogMeasurementUnitAbbreviation_weight_imperialPound)
    WeightUnit.IMPERIAL_STONE -> res.getString(R.string.catalogMeasurementUnitAbbreviation_weight_imperialStone)

    WeightUnit.METRIC_MILLIGRAM -> res.getString(R.string.catalogMeasurementUnitAbbreviation_weight_metricMilligram)
    WeightUnit.METRIC_GRAM -> res.getString(R.string.catalogMeasurementUnitAbbreviation_weight_metricGram)
    WeightUnit.METRIC_KILOGRAM -> res.getString(R.string.catalogMeasurementUnitAbbreviation_weight_metricKilogram)

    // empty string if no abbreviation
    else -> ""
  }
}

/** Returns the localized abbreviation for this [MeasurementUnit.Volume]. */
fun VolumeUnit.localizedAbbreviation(res: Res): String {
  // Volume splits into six generic, three imperial and two metric values, each with its own
  // abbreviation resource; anything else yields an empty string.
  return when (this) {
    // Generic
    VolumeUnit.GENERIC_FLUID_OUNCE -> res.getString(R.string.catalogMeasurementUnitAbbreviation_volume_genericFluidOunce)
    VolumeUnit.GENERIC_SHOT -> res.getString(R.string.catalogMeasurementUnitAbbreviation_volume_genericShot)
    VolumeUnit.GENERIC_CUP -> res.getString(R.string.catalogMeasurementUnitAbbreviation_volume_genericCup)
    VolumeUnit.GENERIC_PINT -> res.getString(R.string.catalogMeasurementUnitAbbreviation_volume_genericPint)
    VolumeUnit.GENERIC_QUART -> res.getString(R.string.catalogMeasurementUnitAbbreviation_volume_genericQuart)
    VolumeUnit.GENERIC_GALLON -> res.getString(R.string.catalogMeasurementUnitAbbreviation_volume_genericGallon)

    // Imperial
    VolumeUnit.IMPERIAL_CUBIC_INCH -> res.getString(R.string.catalogMeasurementUnitAbbreviation_volume_imperialCubicInch)
    VolumeUnit.IMPERIAL_CUBIC_FOOT -> res.getString(R.string.catalogMeasurementUnitAbbreviation_volume_imperialCubicFoot)
    VolumeUnit.IMPERIAL_CUBIC_YARD -> res.getString(R.string.catalogMeasurementUnitAbbreviation_volume_imperialCubicYard)

    // Metric
    VolumeUnit.METRIC_MILLILITER -> res.getString(R.string.catalogMeasurementUnitAbbreviation_volume_metricMilliliter)
    VolumeUnit.METRIC_LITER -> res.getString(R.string.catalogMeasurementUnitAbbreviation_volume_metricLiter)

    // empty string if no abbreviation
    else -> ""
  }
}

/** Returns the localized abbreviation for this [MeasurementUnit.Generic]. */
@Suppress("UNUSED_PARAMETER")
fun GenericUnit.localizedAbbreviation(res: Res): String {
  // Every Generic value, UNIT included, reaches the else branch, so the abbreviation is always
  // empty and res is never read; that is why the unused-parameter warning is suppressed.
  return when (this) {
    // empty string if no abbreviation
    else -> ""
  }
}

/** Returns the localized name for this [MeasurementUnit.Area]. */
fun AreaUnit.localizedName(res: Res): String {
  // Same eight area values as the abbreviation mapping, but names are read from the
  // catalogMeasurementUnitName resources, and unlisted values give the unknown-unit name instead
  // of an empty string.
  return when (this) {
    // Imperial
    AreaUnit.IMPERIAL_SQUARE_INCH -> res.getString(R.string.catalogMeasurementUnitName_area_imperialSquareInch)
    AreaUnit.IMPERIAL_ACRE -> res.getString(R.string.catalogMeasurementUnitName_area_imperialAcre)
    AreaUnit.IMPERIAL_SQUARE_FOOT -> res.getString(R.string.catalogMeasurementUnitName_area_imperialSquareFoot)
    AreaUnit.IMPERIAL_SQUARE_YARD -> res.getString(R.string.catalogMeasurementUnitName_area_imperialSquareYard)
    AreaUnit.IMPERIAL_SQUARE_MILE -> res.getString(R.string.catalogMeasurementUnitName_area_imperialSquareMile)

    // Metric
    AreaUnit.METRIC_SQUARE_CENTIMETER -> res.getString(R.string.catalogMeasurementUnitName_area_metricSquareCentimeter)
    AreaUnit.METRIC_SQUARE_METER -> res.getString(R.string.catalogMeasurementUnitName_area_metricSquareMeter)
    AreaUnit.METRIC_SQUARE_KILOMETER -> res.getString(R.string.catalogMeasurementUnitName_area_metricSquareKilometer)

    else -> res.getString(UNKNOWN_UNIT_NAME_ID)
  }
}

/** Returns the localized name for this [MeasurementUnit.Length]. */
fun LengthUnit.localizedName(res: Res): String {
  // Unlisted Length values return the unknown-unit name, so callers always get non-empty text from
  // a resource for a length unit.
  return when (this) {
    // Imperial
    LengthUnit.IMPERIAL_INCH -> res.getString(R.string.catalogMeasurementUnitName_length_imperialInch)
    LengthUnit.IMPERIAL_FOOT -> res.getString(R.string.catalogMeasurementUnitName_length_imperialFoot)
    LengthUnit.IMPERIAL_YARD -> res.getString(R.string.catalogMeasurementUnitName_length_imperialYard)
    LengthUnit.IMPERIAL_MILE -> res.getString(R.string.catalogMeasurementUnitName_length_imperialMile)

    // Metric
    LengthUnit.METRIC_MILLIMETER -> res.getString(R.string.catalogMeasurementUnitName_length_metricMillimeter)
    LengthUnit.METRIC_CENTIMETER -> res.getString(R.string.catalogMeasurementUnitName_length_metricCentimeter)
    LengthUnit.METRIC_METER -> res.getString(R.string.catalogMeasurementUnitName_length_metricMeter)
    LengthUnit.METRIC_KILOMETER -> res.getString(R.string.catalogMeasurementUnitName_length_metricKilometer)

    else -> res.getString(UNKNOWN_UNIT_NAME_ID)
  }
}

/** Returns the localized name for this [MeasurementUnit.Time]. */
fun TimeUnit.localizedName(res: Res): String {
  // Only the five listed time values have dedicated names; any other Time value resolves to
  // UNKNOWN_UNIT_NAME_ID.
  return when (this) {
    TimeUnit.GENERIC_DAY -> res.getString(R.string.catalogMeasurementUnitName_time_genericDay)
    TimeUnit.GENERIC_MILLISECOND -> res.getString(R.string.catalogMeasurementUnitName_time_genericMillisecond)
    TimeUnit.GENERIC_SECOND -> res.getString(R.string.catalogMeasurementUnitName_time_genericSecond)
    TimeUnit.GENERIC_MINUTE -> res.getString(R.string.catalogMeasurementUnitName_time_genericMinute)
    TimeUnit.GENERIC_HOUR -> res.getString(R.string.catalogMeasurementUnitName_time_genericHour)

    else -> res.getString(UNKNOWN_UNIT_NAME_ID)
  }
}

/** Returns the localized name for this [MeasurementUnit.Weight] */
fun WeightUnit.localizedName(res: Res): String {
  // The six weight values mirror the abbreviation mapping; unlisted values fall back to the
  // unknown-unit name.
  return when (this) {
    // Imperial
    WeightUnit.IMPERIAL_WEIGHT_OUNCE -> res.getString(R.string.catalogMeasurementUnitName_weight_imperialWeightOunce)
    WeightUnit.IMPERIAL_POUND -> res.getString(R.string.catalogMeasurementUnitName_weight_imperialPound)
    WeightUnit.IMPERIAL_STONE -> res.getString(R.string.catalogMeasurementUnitName_weight_imperialStone)

    // Metric
    WeightUnit.METRIC_MILLIGRAM -> res.getString(R.string.catalogMeasurementUnitName_weight_metricMilligram)
    WeightUnit.METRIC_GRAM -> res.getString(R.string.catalogMeasurementUnitName_weight_metricGram)
    WeightUnit.METRIC_KILOGRAM -> res.getString(R.string.catalogMeasurementUnitName_weight_metricKilogram)

    else -> res.getString(UNKNOWN_UNIT_NAME_ID)
  }
}

/** Returns the localized name for this [MeasurementUnit.Volume] */
fun VolumeUnit.localizedName(res: Res): String {
  // The eleven volume values mirror the abbreviation mapping one to one; anything else returns the
  // unknown-unit name.
  return when (this) {
    // Generic
    VolumeUnit.GENERIC_FLUID_OUNCE -> res.getString(R.string.catalogMeasurementUnitName_volume_genericFluidOunce)
    VolumeUnit.GENERIC_SHOT -> res.getString(R.string.catalogMeasurementUnitName_volume_genericShot)
    VolumeUnit.GENERIC_CUP -> res.getString(R.string.catalogMeasurementUnitName_volume_genericCup)
    VolumeUnit.GENERIC_PINT -> res.getString(R.string.catalogMeasurementUnitName_volume_genericPint)
    VolumeUnit.GENERIC_QUART -> res.getString(R.string.catalogMeasurementUnitName_volume_genericQuart)
    VolumeUnit.GENERIC_GALLON -> res.getString(R.string.catalogMeasurementUnitName_volume_genericGallon)

    // Imperial
    VolumeUnit.IMPERIAL_CUBIC_INCH -> res.getString(R.string.catalogMeasurementUnitName_volume_imperialCubicInch)
    VolumeUnit.IMPERIAL_CUBIC_FOOT -> res.getString(R.string.catalogMeasurementUnitName_volume_imperialCubicFoot)
    VolumeUnit.IMPERIAL_CUBIC_YARD -> res.getString(R.string.catalogMeasurementUnitName_volume_imperialCubicYard)

    // Metric
    VolumeUnit.METRIC_MILLILITER -> res.getString(R.string.catalogMeasurementUnitName_volume_metricMilliliter)
    VolumeUnit.METRIC_LITER -> res.getString(R.string.catalogMeasurementUnitName_volume_metricLiter)

    else -> res.getString(UNKNOWN_UNIT_NAME_ID)
  }
}

/** Returns the localized name for this [MeasurementUnit.Generic] */
fun GenericUnit.localizedName(res: Res): String {
  // Unlike the other name functions, a Generic value other than UNIT returns an empty string
  // rather than the unknown-unit name, so the MeasurementUnit overload can return empty text for a
  // generic unit.
  return when (this) {
    // UNIT is the only generic value with a name, read through GENERIC_UNIT_NAME_ID rather than a
    // catalogMeasurementUnitName resource.
    GenericUnit.UNIT -> res.getString(GENERIC_UNIT_NAME_ID)
    else -> ""
  }
}
