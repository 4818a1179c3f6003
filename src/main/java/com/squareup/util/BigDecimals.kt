package com.squareup.util

import java.math.BigDecimal

object BigDecimals {
  /** Zero at any scale (0, 0.00, ...). */
  @JvmStatic
  fun isZero(value: BigDecimal): Boolean = value.signum() == 0
}
