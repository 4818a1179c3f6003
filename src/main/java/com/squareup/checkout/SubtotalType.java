package com.squareup.checkout;

/** Where an adjustment of an order goes among its totals. */
public enum SubtotalType {
  /** A discount, before the subtotal. */
  DISCOUNT,
  /** A tax added to the subtotal. */
  TAX,
  /** A tax already in the prices. */
  INCLUSIVE_TAX,
  /** The rounding of a cash total to the currency's smallest coin. */
  SWEDISH_ROUNDING
}
