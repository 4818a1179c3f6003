package com.squareup.payment;

import com.squareup.currency_db.Currencies;
import com.squareup.money.MoneyBuilder;
import com.squareup.protos.common.Money;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Cash rounding where the smallest coins are gone: amounts round to the nearest multiple of the
 * currency's rounding interval (Currencies.getSwedishRoundingInterval), halves away from zero.
 */
public final class SwedishRounding {
  private SwedishRounding() {
  }

  /** The amount rounded to its currency's cash interval; unchanged where the interval is 1. */
  public static Money apply(Money money) {
    int interval = Currencies.getSwedishRoundingInterval(money.currency_code);
    if (interval <= 1) return money;
    long rounded = BigDecimal.valueOf(money.amount)
        .divide(BigDecimal.valueOf(interval), 0, RoundingMode.HALF_UP)
        .longValue() * interval;
    return rounded == money.amount ? money : MoneyBuilder.of(rounded, money.currency_code);
  }

  /** What rounding adds to the amount (negative where it rounds down). */
  public static Money getDifference(Money money) {
    return MoneyBuilder.of(apply(money).amount - money.amount, money.currency_code);
  }

  /** Whether the amount is not already a multiple of its currency's cash interval. */
  public static boolean isRequired(Money money) {
    return apply(money).amount.longValue() != money.amount.longValue();
  }
}
