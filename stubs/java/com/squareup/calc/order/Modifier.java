// Stands in for the pricing library's modifier (com.squareup.calc.order.Modifier), which no registry serves.
package com.squareup.calc.order;

import java.math.BigDecimal;

/** A modifier applied to an item: its unit price and how many of it go with one unit of the item. */
public interface Modifier {
  String id();

  /** Price of one modifier, without any quantity. */
  long price();

  /** Modifiers per unit of the item. */
  int quantity();

  BigDecimal quantityTimesItemQuantity(BigDecimal itemQuantity);

  /** Price times modifier quantity times item quantity. */
  long totalPrice(BigDecimal itemQuantity);
}
