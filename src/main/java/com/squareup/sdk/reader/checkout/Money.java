package com.squareup.sdk.reader.checkout;

import androidx.annotation.NonNull;

import com.squareup.sdk.reader.internal.InternalSdkHelper;

import java.util.Locale;

/**
 * A money representation.
 *
 * <p>
 * The amount of money is recorded in the smallest denomination of the currency as an integer.
 * For example, $10.00 USD would be represented as {@code amount == 1000} and {@code currencyCode == CurrencyCode.USD}.
 */
public final class Money {
    /**
     * Holds a count of the smallest currency unit. Negative values are allowed, and there is no
     * range check.
     */
    private final long amount;
    @NonNull
    private final CurrencyCode currencyCode;

    public Money(long amount, @NonNull final CurrencyCode currencyCode) {
        this.amount = amount;
        this.currencyCode = InternalSdkHelper.nonNull(currencyCode, "currencyCode");
    }

    /**
     * Returns the amount of money in the smallest denomination of the currency.
     */
    public long getAmount() {
        return amount;
    }

    /**
     * Returns the {@link CurrencyCode} of the amount.
     */
    @NonNull
    public CurrencyCode getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Returns a {@link Money} object with its amount incremented by {@code amountMoneyToAdd.amount}.
     *
     * @throws IllegalArgumentException if currency is not consistent.
     * @throws ArithmeticException if long value is not sufficient to represent the result.
     */
    @NonNull
    public Money plus(@NonNull final Money amountMoneyToAdd) throws IllegalArgumentException, ArithmeticException {
        InternalSdkHelper.nonNull(amountMoneyToAdd, "amountMoneyToAdd");
        checkCurrency(amountMoneyToAdd);
        return plus(amountMoneyToAdd.amount);
    }

    /**
     * Returns a {@link Money} object with its amount decremented by {@code amountMoneyToSubtract.amount}.
     *
     * @throws IllegalArgumentException if currency is not consistent.
     * @throws ArithmeticException if long value is not sufficient to represent the result.
     */
    @NonNull
    public Money minus(@NonNull final Money amountMoneyToSubtract) throws IllegalArgumentException, ArithmeticException {
        InternalSdkHelper.nonNull(amountMoneyToSubtract, "amountMoneyToSubtract");
        checkCurrency(amountMoneyToSubtract);
        return plus(-amountMoneyToSubtract.amount);
    }

    /**
     * Formats {@link Money} using default locale.
     *
     * @see #format(Locale)
     */
    @NonNull
    public String format() {
        return format(Locale.getDefault());
    }

    /**
     * Formats {@link Money} using specific {@link Locale}.
     *
     * @see #format()
     */
    @NonNull
    public String format(@NonNull final Locale locale) {
        InternalSdkHelper.nonNull(locale, "locale");
        return InternalSdkHelper.format(this, locale);
    }

    private void checkCurrency(final Money moneyToAdd) {
        // Currency codes are compared by identity; minus() also relies on this check.
        if (moneyToAdd.currencyCode != currencyCode) {
            throw new IllegalArgumentException("Cannot add " + moneyToAdd.currencyCode + " money to a " + currencyCode + " money");
        }
    }

    /**
     * Always returns a new instance; this object is never modified.
     */
    private Money plus(final long amountToAdd) throws ArithmeticException {
        long resultAmount = addExact(amount, amountToAdd);
        return new Money(resultAmount, currencyCode);
    }

    // Overflow-checked long addition.
    private long addExact(long x, long y) {
        final long resultAmount = x + y;
        // Overflow iff both arguments have the opposite sign of the result
        if (((x ^ resultAmount) & (y ^ resultAmount)) < 0) {
            throw new ArithmeticException("long overflow");
        }
        return resultAmount;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;

        final Money money = (Money) other;

        return (amount == money.amount)
                && (currencyCode == money.currencyCode);
    }

    @Override
    public int hashCode() {
        // Folds both 32-bit halves of the amount into the hash, as Long.hashCode does, then mixes
        // in the currency.
        return 31 * (int) (amount ^ (amount >>> 32)) + currencyCode.hashCode();
    }

    @Override
    public String toString() {
        return "Money{" +
                "amount=" + amount +
                ", currencyCode=" + currencyCode +
                '}';
    }
}
