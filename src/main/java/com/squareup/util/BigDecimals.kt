package com.squareup.util

import java.math.BigDecimal

object BigDecimals {
  /** Fraction digits a formatted value keeps by default: the largest quantity precision (0 to 5). */
  const val DEFAULT_ROUNDING_SCALE = 5

  /** Zero at any scale (0, 0.00, ...). */
  @JvmStatic
  fun isZero(value: BigDecimal): Boolean = value.signum() == 0

  /** Whether the value has no fraction: 12.00 is integral, 12.50 is not. */
  @JvmStatic
  fun isIntegral(value: BigDecimal): Boolean =
    value.signum() == 0 || value.scale() <= 0 || value.stripTrailingZeros().scale() <= 0

  @JvmStatic
  fun greaterThanOrEqualTo(value: BigDecimal, other: Long): Boolean = value >= BigDecimal.valueOf(other)

  @JvmStatic
  fun greaterThanOrEqualTo(value: BigDecimal, other: BigDecimal): Boolean = value >= other

  @JvmStatic
  fun greaterThan(value: BigDecimal, other: BigDecimal): Boolean = value > other

  @JvmStatic
  fun lessThan(value: BigDecimal, other: BigDecimal): Boolean = value < other

  /** Equal in value whatever the scale: 1 and 1.00 are equal. */
  @JvmStatic
  fun equalsIgnoringScale(value: BigDecimal, other: BigDecimal): Boolean = value.compareTo(other) == 0

  /** The digits after the decimal point as written, e.g. "023" for 3.023 and "" for 3. */
  @JvmStatic
  fun decimalPart(value: BigDecimal): String = value.toPlainString().substringAfter('.', "")
}
