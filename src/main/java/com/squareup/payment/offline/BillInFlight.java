package com.squareup.payment.offline;

import com.squareup.protos.common.Money;

/** A store-and-forward bill on its way to the server: its client id, when it was taken, its amount. */
public final class BillInFlight {
  private final String billClientId;
  private final long timestamp;
  private final Money amount;

  public BillInFlight(String billClientId, long timestamp, Money amount) {
    this.billClientId = billClientId;
    this.timestamp = timestamp;
    this.amount = amount;
  }

  public String getBillClientId() {
    return billClientId;
  }

  /** When the bill was taken, in milliseconds since the epoch. */
  public long getTimestamp() {
    return timestamp;
  }

  public Money getAmount() {
    return amount;
  }
}
