package com.squareup.util.math

import com.squareup.util.BigDecimals
import com.squareup.util.Percentage
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Gets the rate between `this` Number and the specified Number. If `this` is zero, null will be returned.
 *
 *
 * For example, here's a computation-heavy way to compute 10.52%:
 *
 * ```
 * double rate = 1000.double.rateOfChange( 1105.2 ); // == 0.1052
 * ```
 *
 * @see rateOfChange
 * @see percentageChange
 */
fun Number.rateOfChange(newValue: Number): Double? {
    // Parsed from the string form so a Double such as 1105.2 stays exactly 1105.2, not its binary
    // expansion.
    val thisValue = BigDecimal("$this")
    val other = BigDecimal("$newValue")

    // A zero base would make the division below throw, so null is returned instead.
    if (BigDecimals.isZero(thisValue)) return null

    // E.g. 1000 to 1105.2 gives 105.2 / 1000 = 0.1052. The absolute base keeps the sign as the
    // direction of change: -100 to -50 gives 50 / 100 = 0.5.
    val bigChange = other.subtract(thisValue)
    // rate is truncated to 4 decimal places
    return bigChange.divide(thisValue.abs(), 4, RoundingMode.DOWN).toDouble()
}

/**
 * Gets the percentage change between `this` Number and another Number. If `this` is zero,
 * null will be returned.
 *
 *
 * For example, here's a computation-heavy way to compute 10.52%:
 *
 * ```
 * Percentage percentage = 1000.percentageChange( 1105.2 ); // == 10.52%
 * ```
 *
 * @see percentageChange
 * @see rateOfChange
 */
fun Number.percentageChange(newValue: Number): Percentage? =
    rateOfChange(newValue)?.let { Percentage.fromRate(it) }
