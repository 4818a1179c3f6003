package com.squareup.server.payment;

import com.squareup.protos.common.Money;

/**
 * One adjustment (a discount or tax) of a payment, as the payment tasks carry it: its id and what
 * it applied over the payment's items.
 */
public class AdjustmentMessage {
  public final String id;
  public final Money appliedMoney;

  public AdjustmentMessage(String id, Money appliedMoney) {
    this.id = id;
    this.appliedMoney = appliedMoney;
  }
}
