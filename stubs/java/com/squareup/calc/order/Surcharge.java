// Stands in for the pricing library's surcharge (com.squareup.calc.order.Surcharge), which no registry serves.
package com.squareup.calc.order;

import com.squareup.calc.constants.CalculationPhase;
import java.math.BigDecimal;
import java.util.Map;

/** A surcharge: a percentage rate or a fixed amount, the phase it applies in, and the taxes on it. */
public interface Surcharge {
  String id();

  /** The rate (0.1 for 10%), or null for a fixed amount. */
  BigDecimal percentage();

  /** The fixed amount, or null for a percentage surcharge. */
  Long amount();

  CalculationPhase phase();

  Map<String, ? extends Adjustment> appliedTaxes();
}
