package com.squareup.money;

import com.squareup.currency_db.Currencies;
import com.squareup.protos.common.Money;
import java.math.BigDecimal;
import java.math.RoundingMode;

/** Arithmetic and comparisons of {@link Money}; two amounts must be in the same currency. */
public final class MoneyMath {
  private MoneyMath() {
  }

  public static Money sum(Money a, Money b) {
    checkSameCurrency(a, b);
    return new Money(a.amount + b.amount, a.currency_code);
  }

  /** As {@link #sum}, where a null amount counts as none: the sum is null only if both are. */
  public static Money sumNullSafe(Money a, Money b) {
    if (a == null) return b;
    if (b == null) return a;
    return sum(a, b);
  }

  public static Money subtract(Money a, Money b) {
    checkSameCurrency(a, b);
    return new Money(a.amount - b.amount, a.currency_code);
  }

  /** As {@link #subtract}, where a null amount counts as none: the result is null only if both are. */
  public static Money subtractNullSafe(Money a, Money b) {
    if (b == null) return a;
    if (a == null) return new Money(-b.amount, b.currency_code);
    return subtract(a, b);
  }

  /** The smaller of the two amounts, which must be in the same currency. */
  public static Money min(Money a, Money b) {
    checkSameCurrency(a, b);
    return a.amount <= b.amount ? a : b;
  }

  /** The amount divided by {@code divisor}, to a whole minor unit by {@code roundingMode}. */
  public static Money divide(Money money, BigDecimal divisor, RoundingMode roundingMode) {
    return new Money(BigDecimal.valueOf(money.amount).divide(divisor, 0, roundingMode).longValue(),
        money.currency_code);
  }

  /** The amount times {@code factor}, to a whole minor unit by {@code roundingMode}. */
  public static Money multiply(Money money, BigDecimal factor, RoundingMode roundingMode) {
    return new Money(BigDecimal.valueOf(money.amount).multiply(factor).setScale(0, roundingMode)
        .longValueExact(), money.currency_code);
  }

  /**
   * The ratio of two amounts in the same currency, to two decimal places by {@code roundingMode}
   * (1 of 3 is 0.33).
   */
  public static BigDecimal divide(Money numerator, Money denominator, RoundingMode roundingMode) {
    checkSameCurrency(numerator, denominator);
    return BigDecimal.valueOf(numerator.amount)
        .divide(BigDecimal.valueOf(denominator.amount), 2, roundingMode);
  }

  public static boolean greaterThanZero(Money money) {
    return money.amount > 0;
  }

  /** The amount times {@code factor}, in the same currency. */
  public static Money multiply(Money money, int factor) {
    return new Money(money.amount * factor, money.currency_code);
  }

  public static Money negate(Money money) {
    return new Money(-money.amount, money.currency_code);
  }

  public static boolean isZero(Money money) {
    return money.amount == 0;
  }

  public static boolean isPositive(Money money) {
    return money.amount > 0;
  }

  public static boolean isNegative(Money money) {
    return money.amount < 0;
  }

  public static boolean greaterThan(Money a, Money b) {
    checkSameCurrency(a, b);
    return a.amount > b.amount;
  }

  public static boolean greaterThanOrEqualTo(Money a, Money b) {
    checkSameCurrency(a, b);
    return a.amount >= b.amount;
  }

  /** Whether {@code money} lies between {@code min} and {@code max}, both ends included. */
  public static boolean inRange(Money money, Money min, Money max) {
    return greaterThanOrEqualTo(money, min) && greaterThanOrEqualTo(max, money);
  }

  public static boolean isEqual(Money a, Money b) {
    checkSameCurrency(a, b);
    return a.amount.longValue() == b.amount.longValue();
  }

  /** Whether the amount has no fraction of the currency's whole unit: 300 cents is, 301 is not. */
  public static boolean isWholeUnits(Money money) {
    return money.amount % subunitsPerUnit(money) == 0;
  }

  /** Whether the amount, either sign, reaches one whole unit (a dollar, not only cents). */
  public static boolean isOneWholeUnitOrMore(Money money) {
    return Math.abs(money.amount) >= subunitsPerUnit(money);
  }

  /** The amount in whole units: 1234 cents is 12.34. */
  public static BigDecimal asDecimalWholeUnits(Money money) {
    return BigDecimal.valueOf(money.amount, Currencies.getFractionDigits(money.currency_code));
  }

  private static long subunitsPerUnit(Money money) {
    return BigDecimal.ONE.movePointRight(Currencies.getFractionDigits(money.currency_code))
        .longValueExact();
  }

  private static void checkSameCurrency(Money a, Money b) {
    if (a.currency_code != b.currency_code) {
      throw new IllegalArgumentException(
          "Currency mismatch: " + a.currency_code + " and " + b.currency_code);
    }
  }
}
