package com.squareup.util

import java.math.BigDecimal

object BigDecimals {
  /** Zero at any scale (0, 0.00, ...). */
  @JvmStatic
  fun isZero(value: BigDecimal): Boolean = value.signum() == 0

  /** Whether the value has no fraction: 12.00 is integral, 12.50 is not. */
  @JvmStatic
  fun isIntegral(value: BigDecimal): Boolean =
    value.signum() == 0 || value.scale() <= 0 || value.stripTrailingZeros().scale() <= 0

  @JvmStatic
  fun greaterThanOrEqualTo(value: BigDecimal, other: Long): Boolean = value >= BigDecimal.valueOf(other)
}
