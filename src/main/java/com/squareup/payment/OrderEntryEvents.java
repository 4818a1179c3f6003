package com.squareup.payment;

/** Events the order entry posts on the bad bus. */
public final class OrderEntryEvents {
  private OrderEntryEvents() {
  }

  /** The cart of the current transaction changed. */
  public static final class CartChanged {
  }
}
