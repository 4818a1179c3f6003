package com.squareup.payment;

/**
 * A frozen copy of an order (see {@link Order#snapshot}), as the printouts and separated printouts
 * take it, so that each printout of one print job shows the same state of the order.
 */
public final class OrderSnapshot extends Order {
  OrderSnapshot(Order order) {
    super(order);
  }

  /** A snapshot is frozen already: it is its own snapshot. */
  @Override public OrderSnapshot snapshot() {
    return this;
  }
}
