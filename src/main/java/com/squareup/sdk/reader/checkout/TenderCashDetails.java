/*
 * Immutable cash details of a tender: the amount the buyer handed over and the change returned. A
 * Builder, created by newBuilder() or buildUpon(), holds both amounts. It starts the change at
 * zero in the tendered currency. The private constructor rejects the pair if their currency codes
 * differ, so a built instance always has matching currencies.
 */
package com.squareup.sdk.reader.checkout;

import androidx.annotation.NonNull;

import com.squareup.sdk.reader.internal.InternalSdkHelper;

/**
 * Represents {@link Tender}s with {@link Tender.Type Type.CASH}.
 */
public final class TenderCashDetails {

  /**
   * The change defaults to zero in the same currency as the tendered amount.
   */
  @NonNull
  public static Builder newBuilder(@NonNull Money buyerTenderedMoney) {
    InternalSdkHelper.nonNull(buyerTenderedMoney, "buyerTenderedMoney");
    return new Builder(buyerTenderedMoney);
  }

  private final Money buyerTenderedMoney;
  private final Money changeBackMoney;

  private TenderCashDetails(Builder builder) {
    // For example, a builder started with 20 USD defaults to 0 USD change. If buyerTenderedMoney()
    // is then called with a EUR amount and the change is not reset, this check throws.
    if (builder.buyerTenderedMoney.getCurrencyCode() != builder.changeBackMoney.getCurrencyCode()) {
      throw new IllegalArgumentException(
          String.format("buyerTenderedMoney and changeBackMoney must have the same currency. "
                      + "The buyerTenderedMoney currency is %s "
                      + "but the changeBackMoney currency is %s",
              builder.buyerTenderedMoney.getCurrencyCode(), builder.changeBackMoney.getCurrencyCode()));
    }
    this.buyerTenderedMoney = builder.buyerTenderedMoney;
    this.changeBackMoney = builder.changeBackMoney;
  }

  @NonNull
  public Money getBuyerTenderedMoney() {
    return buyerTenderedMoney;
  }

  @NonNull
  public Money getChangeBackMoney() {
    return changeBackMoney;
  }

  @NonNull
  public Builder buildUpon() {
    return new Builder(this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TenderCashDetails that = (TenderCashDetails) o;

    // Equality and the hash code below both use only these two amounts.
    if (!buyerTenderedMoney.equals(that.buyerTenderedMoney)) return false;
    if (!changeBackMoney.equals(that.changeBackMoney)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = buyerTenderedMoney.hashCode();
    result = 31 * result + changeBackMoney.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "TenderCashDetails{" +
        "buyerTenderedMoney=" + buyerTenderedMoney +
        ", changeBackMoney=" + changeBackMoney +
        '}';
  }

  public static final class Builder {
    private Money buyerTenderedMoney;
    private Money changeBackMoney;

    /**
     * Zero change in the tendered currency makes a builder built immediately pass the currency
     * check.
     */
    private Builder(Money buyerTenderedMoney) {
      this.buyerTenderedMoney = buyerTenderedMoney;
      this.changeBackMoney = new Money(0L, buyerTenderedMoney.getCurrencyCode());
    }

    /**
     * Reuses the main constructor for the tendered amount, then replaces the zero default with the
     * stored change.
     */
    private Builder(TenderCashDetails cashDetails) {
      this(cashDetails.buyerTenderedMoney);
      this.changeBackMoney = cashDetails.changeBackMoney;
    }

    /**
     * Does not adjust the change's currency, which the constructor checks only at build().
     */
    @NonNull
    public Builder buyerTenderedMoney(@NonNull Money buyerTenderedMoney) {
      this.buyerTenderedMoney = InternalSdkHelper.nonNull(buyerTenderedMoney, "buyerTenderedMoney");
      return this;
    }

    @NonNull
    public Builder changeBackMoney(@NonNull Money changeBackMoney) {
      this.changeBackMoney = InternalSdkHelper.nonNull(changeBackMoney, "changeBackMoney");
      return this;
    }

    /**
     * Throws IllegalArgumentException when the two currencies differ.
     */
    @NonNull
    public TenderCashDetails build() {
      return new TenderCashDetails(this);
    }
  }
}
