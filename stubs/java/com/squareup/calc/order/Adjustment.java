// Stands in for the pricing library's adjustment (com.squareup.calc.order.Adjustment), which no registry serves.
package com.squareup.calc.order;

import com.squareup.calc.constants.CalculationPhase;
import com.squareup.calc.constants.CalculationPriority;
import com.squareup.calc.constants.InclusionType;
import java.math.BigDecimal;

/** A discount or tax the calculator applies; the cart's own adjustments implement it. */
public interface Adjustment {
  String id();

  /** The rate (0.1 for 10%), or null for a fixed amount. */
  BigDecimal percentage();

  /** The fixed amount, or null for a percentage adjustment. */
  Long amount();

  /** The most a percentage discount takes off an item, or null for no cap. */
  Long maxAmount();

  CalculationPhase phase();

  CalculationPriority priority();

  InclusionType inclusionType();

  /** False for a discount that leaves the amount the taxes are computed on as it was. */
  boolean taxBasis();

  boolean enabled();

  /** True when a fixed amount applies once per unit of the item's quantity. */
  boolean amountAppliesPerItemQuantity();
}
