/*
 * Converts between the two Money protos, copying the amount into cents and mapping the currency
 * code between the two CurrencyCode enums by constant name.
 */
package com.squareup.shared.catalog.utils;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.protos.common.dinero.CurrencyCode;
import com.squareup.protos.common.dinero.Money;

import shadow.com.squareup.wire.Wire;

@ObjectiveCName("CTGDineros")
public class Dineros {
  public static Money toDineroOrNull(com.squareup.protos.common.Money money) {
    if (money == null) {
      return null;
    } else {
      return toDinero(money);
    }
  }

  public static Money toDinero(com.squareup.protos.common.Money money) {
    // valueOf throws IllegalArgumentException if the target enum has no constant of the same name;
    // a null money or currency code fails here with a NullPointerException, so callers with
    // optional input use toDineroOrNull.
    CurrencyCode currencyCode = CurrencyCode.valueOf(money.currency_code.name());
    return new Money.Builder().cents(money.amount).currency_code(currencyCode).build();
  }

  public static com.squareup.protos.common.Money toMoney(Money dinero) {
    if (dinero == null) {
      return null;
    } else {
      com.squareup.protos.common.CurrencyCode currencyCode =
          com.squareup.protos.common.CurrencyCode.valueOf(
              Wire.get(dinero.currency_code, Money.DEFAULT_CURRENCY_CODE).name());
      return new com.squareup.protos.common.Money.Builder()
          .amount(Wire.get(dinero.cents, Money.DEFAULT_CENTS))
          .currency_code(currencyCode)
          .build();
    }
  }
}
