// Stands in for the pricing library's rounding types (com.squareup.calc), which no registry serves.
// How the calculator rounds fractions of a minor unit; the tree's calculations round half up.
package com.squareup.calc.constants;

import java.math.RoundingMode;

public enum RoundingType {
  HALF_UP(RoundingMode.HALF_UP);

  private final RoundingMode roundingMode;

  RoundingType(RoundingMode roundingMode) {
    this.roundingMode = roundingMode;
  }

  public RoundingMode roundingMode() {
    return roundingMode;
  }
}
