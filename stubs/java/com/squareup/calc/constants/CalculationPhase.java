// Stands in for the pricing library's calculation phases (com.squareup.calc), which no registry serves.
// The phases follow the catalog's com.squareup.api.items.CalculationPhase, in the order they apply.
package com.squareup.calc.constants;

public enum CalculationPhase {
  DISCOUNT_AMOUNT_PHASE,
  DISCOUNT_PERCENTAGE_PHASE,
  FEE_TOTAL_PHASE,
  SURCHARGE_PHASE,
  SURCHARGE_TOTAL_PHASE,
  SWEDISH_ROUNDING_PHASE
}
