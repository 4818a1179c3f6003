// Stands in for the pricing library's calculation priorities (com.squareup.calc), which no registry serves.
// Within one phase, adjustments of a higher priority apply before the others.
package com.squareup.calc.constants;

public enum CalculationPriority {
  NORMAL,
  HIGH
}
