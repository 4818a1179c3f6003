package com.squareup.payment;

/** The receipt of a payment, which the buyer may have printed, emailed or texted. */
public abstract class PaymentReceipt {
  /** The order as it stood when it was paid. */
  public abstract OrderSnapshot getOrderSnapshot();

  /** The name of the open ticket the payment closed; null for a sale without one. */
  public abstract String getTicketName();

  /** The payment this receipt is of. */
  public abstract Payment getPayment();
}
