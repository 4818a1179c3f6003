// Stands in for the pricing library's adjustment (com.squareup.calc.order.Adjustment), which no registry serves.
package com.squareup.calc.order;

/** A discount or tax the calculator applies; the cart's own adjustments implement it. */
public interface Adjustment {
  String id();
}
