package com.squareup;

import com.squareup.protos.common.CurrencyCode;

import java.io.Serializable;

/**
 * The money of the oldest payment tasks, kept in task files written before the tasks carried the
 * proto {@link com.squareup.protos.common.Money}: an amount in the currency's smallest unit.
 */
public final class Money implements Serializable {
  private static final long serialVersionUID = 0L;

  public final long cents;
  public final CurrencyCode currency;

  public Money(long cents, CurrencyCode currency) {
    this.cents = cents;
    this.currency = currency;
  }

  /** The proto money when a task has it, else its legacy money as a proto; null if neither. */
  public static com.squareup.protos.common.Money launderMoney(
      com.squareup.protos.common.Money money, Money legacy) {
    if (money != null) {
      return money;
    }
    if (legacy == null) {
      return null;
    }
    return new com.squareup.protos.common.Money.Builder()
        .amount(legacy.cents)
        .currency_code(legacy.currency)
        .build();
  }
}
