// Stands in for the pricing library's item (com.squareup.calc.order.Item), which no registry serves.
package com.squareup.calc.order;

import java.math.BigDecimal;
import java.util.Map;

/**
 * An item to price: its unit price, its quantity, the modifiers, discounts and taxes applied to it
 * (keyed by id), and whether it was comped or voided (then it is priced at nothing).
 */
public interface Item {
  long price();

  BigDecimal quantity();

  Map<String, ? extends Modifier> appliedModifiers();

  Map<String, ? extends Adjustment> appliedDiscounts();

  Map<String, ? extends Adjustment> appliedTaxes();

  boolean isComped();

  boolean isVoided();
}
