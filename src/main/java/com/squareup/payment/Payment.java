package com.squareup.payment;

/** A payment taken in the sale in progress. */
public abstract class Payment {
  /** The id this device gave the payment, which the server and the local queues know it by. */
  public abstract String getUniqueClientId();

  /**
   * The number the printed receipt shows for the payment, which the server gives it; null, as
   * no payment of this build is given one.
   */
  public String getReceiptNumber() {
    return null;
  }
}
