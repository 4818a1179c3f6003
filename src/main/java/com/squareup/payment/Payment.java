package com.squareup.payment;

import com.squareup.protos.common.Money;

/** A payment taken in the sale in progress. */
public abstract class Payment {
  /** The id this device gave the payment, which the server and the local queues know it by. */
  public abstract String getUniqueClientId();

  /** The amount this payment's tender covers. */
  public abstract Money getTenderAmount();

  /**
   * The number the printed receipt shows for the payment, which the server gives it; null, as
   * no payment of this build is given one.
   */
  public String getReceiptNumber() {
    return null;
  }
}
