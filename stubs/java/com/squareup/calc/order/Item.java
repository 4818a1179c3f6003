// Stands in for the pricing library's item (com.squareup.calc.order.Item), which no registry serves.
package com.squareup.calc.order;

import java.math.BigDecimal;
import java.util.Map;

/** An item to price: its unit price, its quantity and the modifiers applied to it, keyed by id. */
public interface Item {
  long price();

  BigDecimal quantity();

  Map<String, ? extends Modifier> appliedModifiers();
}
