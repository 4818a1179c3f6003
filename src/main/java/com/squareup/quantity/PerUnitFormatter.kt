/*
 * Formats money and quantities for per-unit display, such as a price with a "/unit" suffix
 * followed by a "× quantity unit" part. A one-shot format(money, unit) works on its own. The
 * builder calls (money, quantity or quantityAndPrecision, unit or moneyUnit, inParentheses,
 * asSuffix) store their values in mutable fields that the no-argument format() reads. That
 * format() call joins the money and quantity parts and then clears every field, so each chain of
 * builder calls must end with format() before the next one starts.
 */
package com.squareup.quantity

import com.squareup.protos.common.Money
import com.squareup.text.Formatter
import com.squareup.util.BigDecimals
import com.squareup.util.Preconditions
import com.squareup.util.isBlank

import java.math.BigDecimal
import java.util.Locale

import javax.inject.Inject
import javax.inject.Provider

import kotlin.jvm.JvmOverloads

typealias QuantityFormatter = BigDecimalFormatter

class PerUnitFormatter @Inject constructor(
  private val moneyFormatter: Formatter<Money>,
  private val localeProvider: Provider<Locale>
) {
  private var money: Money? = null
  private var quantity: BigDecimal? = null
  private var quantityPrecision = 0
  private var moneyUnitAbbreviation = ""
  private var quantityUnitAbbreviation = ""
  private var useParentheses = false
  private var isSuffix = false

  /**
   * The precision is fixed when the formatter is built, so a new one is created whenever the
   * precision changes.
   */
  private var quantityFormatter = QuantityFormatter(
      localeProvider,
      BigDecimalFormatter.Format.ROUNDING_SCALE,
      quantityPrecision
  )

  /**
   * Formats the given money and applies the [per-unit suffix][unitSuffix]
   * if a unit abbreviation is given.
   */
  @JvmOverloads fun format(
    money: Money?,
    localizedUnitAbbreviation: String = DEFAULT_UNIT_ABBREVIATION
  ): CharSequence {
    // A null money yields an empty string rather than an error.
    if (money == null) return ""

    var moneyString = moneyFormatter.format(money).toString()

    if (!isBlank(localizedUnitAbbreviation)) {
      moneyString += unitSuffix(localizedUnitAbbreviation)
    }

    return moneyString
  }

  fun unitSuffix(unitAbbreviation: String) = "/$unitAbbreviation"

  /**
   * Removes the [per-unit suffix][unitSuffix] associated to the given string of text.
   */
  fun trimUnitSuffix(
    original: String?,
    unitAbbreviation: String?
  ): String? {
    // A null or blank abbreviation returns the input untouched; with "lb", "3.14/lb" becomes
    // "3.14", and text without that exact suffix is returned as is.
    if (unitAbbreviation == null || unitAbbreviation.isBlank()) return original

    val suffix: String = unitSuffix(unitAbbreviation)
    if (original != null && original.endsWith(suffix)) {
      return original.substring(0, original.length - suffix.length)
    }

    return original
  }

  fun format(): CharSequence {
    var formatted = ""

    if (money != null) formatted += formattedMoney()
    if (quantity != null) formatted += formattedQuantity()

    // Clearing the fields here stops one chain's money, units or flags from leaking into the next
    // format().
    resetFormatter()

    return formatted
  }

  fun money(money: Money?): PerUnitFormatter {
    this.money = money
    return this
  }

  fun quantity(quantity: BigDecimal?): PerUnitFormatter {
    val quantityDecimalPart = if (quantity != null) BigDecimals.decimalPart(quantity) else null
    // The precision is the length of the decimal part (0 for null), so a value with more than five
    // decimal digits fails the range check in quantityAndPrecision.
    val quantityPrecision = quantityDecimalPart?.length ?: 0

    return quantityAndPrecision(quantity, quantityPrecision)
  }

  /**
   * Sets the quantity and the precision used to format it.
   *
   * A quantity precision is required to customize what the quantity
   * strings display after the comma, e.g "x 3.023k" instead of "x 3.0230k"
   *
   * Defaults to zero if no precision is set.
   */
  fun quantityAndPrecision(
    quantity: BigDecimal?,
    quantityPrecision: Int
  ): PerUnitFormatter {
    Preconditions.checkState(
        quantityPrecision in ALLOWED_QUANTITY_PRECISION_RANGE,
        "Quantity precision must be within $ALLOWED_QUANTITY_PRECISION_RANGE, " +
            "but was $quantityPrecision"
    )

    this.quantity = quantity

    // The quantity is already stored above, so only the formatter rebuild is skipped when the
    // precision is unchanged.
    if (this.quantityPrecision == quantityPrecision) return this

    this.quantityPrecision = quantityPrecision
    quantityFormatter = QuantityFormatter(
        localeProvider,
        BigDecimalFormatter.Format.ROUNDING_SCALE,
        quantityPrecision
    )

    return this
  }

  fun unit(localizedUnitAbbreviation: String): PerUnitFormatter {
    // Both the money and the quantity get the unit here, while moneyUnit leaves the quantity
    // without one.
    moneyUnitAbbreviation = localizedUnitAbbreviation
    quantityUnitAbbreviation = localizedUnitAbbreviation
    return this
  }

  fun moneyUnit(localizedUnitAbbreviation: String): PerUnitFormatter {
    moneyUnitAbbreviation = localizedUnitAbbreviation
    quantityUnitAbbreviation = DEFAULT_UNIT_ABBREVIATION
    return this
  }

  fun inParentheses(): PerUnitFormatter {
    this.useParentheses = true
    return this
  }

  fun asSuffix(): PerUnitFormatter {
    this.isSuffix = true
    return this
  }

  private fun formattedMoney(): String {
    var moneyAsString = moneyFormatter.format(money).toString()
    if(!isBlank(moneyUnitAbbreviation)) moneyAsString += unitSuffix(moneyUnitAbbreviation)

    if (useParentheses) moneyAsString = "($moneyAsString)"

    return moneyAsString
  }

  private fun formattedQuantity(): String {
    var quantityFormattedString = ""
    // The "×" separator is added only when money comes first or asSuffix was set; with money and
    // unit "lb" the result has the form "<money>/lb × <quantity> lb".
    if (money != null || isSuffix) quantityFormattedString += " \u00d7\u00a0"

    quantityFormattedString += quantityFormatter.format(quantity)
    if(!isBlank(quantityUnitAbbreviation)) quantityFormattedString += "\u00a0" + quantityUnitAbbreviation

    return quantityFormattedString
  }

  private fun resetFormatter() {
    money = null
    quantity = null
    quantityPrecision = 0
    moneyUnitAbbreviation = DEFAULT_UNIT_ABBREVIATION
    // Both constants are empty strings, so the next chain starts with no unit on either part.
    quantityUnitAbbreviation = GENERIC_UNIT_ABBREVIATION
    useParentheses = false
    isSuffix = false

    quantityFormatter = QuantityFormatter(
        localeProvider,
        BigDecimalFormatter.Format.ROUNDING_SCALE,
        quantityPrecision
    )
  }
}
