/*
 * Pairs an amount in minor units with its currency, unchecked; the amount is boxed, so it may be
 * null.
 */
package com.squareup.shared.pricing.models;

import java.util.Currency;

/** An amount in minor units of a currency. */
public final class MonetaryAmount {
  private final Long amount;
  private final Currency currency;

  public MonetaryAmount(Long amount, Currency currency) {
    this.amount = amount;
    this.currency = currency;
  }

  public Long getAmount() {
    return amount;
  }

  public Currency getCurrency() {
    return currency;
  }
}
