package com.squareup.activity.refund

import com.squareup.calc.constants.RoundingType
import java.math.RoundingMode

/** The java.math rounding mode a pricing-library rounding type rounds by. */
fun roundingTypeToMathRoundingMode(roundingType: RoundingType): RoundingMode =
  roundingType.roundingMode()
