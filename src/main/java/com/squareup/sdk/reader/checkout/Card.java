/*
 * Cards are immutable values built only through Builder. newCardBuilder and the public
 * two-argument constructor both start a Builder from the brand and last four digits, and the
 * optional fields are set on the builder. build then copies the builder's current values into a
 * new Card. equals, hashCode and toString all cover the same six fields, so cards with equal
 * fields behave as the same map key.
 */
package com.squareup.sdk.reader.checkout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.sdk.reader.internal.InternalSdkHelper;

/**
 * The general properties of a payment card: its brand and last four digits, and, for a stored
 * card, its id, cardholder name and expiration date.
 */
public final class Card {
  /** The brand of a card. */
  public enum Brand {
    VISA,
    MASTERCARD,
    AMERICAN_EXPRESS,
    DISCOVER,
    DISCOVER_DINERS,
    INTERAC,
    JCB,
    CHINA_UNIONPAY,
    SQUARE_GIFT_CARD,
    EFTPOS,
    OTHER_BRAND
  }

  /**
   * Use this to set the optional fields; the two required values are checked in the Builder
   * constructor.
   */
  @NonNull public static Builder newCardBuilder(@NonNull Brand brand,
      @NonNull String lastFourDigits) {
    return new Builder(brand, lastFourDigits);
  }

  private final Brand brand;
  private final String lastFourDigits;
  @Nullable private final String id;
  @Nullable private final String cardholderName;
  @Nullable private final Integer expirationMonth;
  @Nullable private final Integer expirationYear;

  /**
   * Goes through a fresh Builder, so the same non-null checks apply and every optional field stays
   * null.
   */
  public Card(@NonNull Brand brand, @NonNull String lastFourDigits) {
    this(new Builder(brand, lastFourDigits));
  }

  /**
   * Copies each builder field, so later setter calls on the builder do not change this card.
   */
  private Card(Builder builder) {
    brand = builder.brand;
    lastFourDigits = builder.lastFourDigits;
    id = builder.id;
    cardholderName = builder.cardholderName;
    expirationMonth = builder.expirationMonth;
    expirationYear = builder.expirationYear;
  }

  @NonNull public Brand getBrand() {
    return brand;
  }

  @NonNull public String getLastFourDigits() {
    return lastFourDigits;
  }

  @Nullable public String getId() {
    return id;
  }

  @Nullable public String getCardholderName() {
    return cardholderName;
  }

  /** The expiration month, 1 to 12, when known. */
  @Nullable public Integer getExpirationMonth() {
    return expirationMonth;
  }

  @Nullable public Integer getExpirationYear() {
    return expirationYear;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    // Compares with getClass rather than instanceof; because Card is final, the two give the same
    // answer.
    if (o == null || getClass() != o.getClass()) return false;
    Card card = (Card) o;
    return brand == card.brand
        && lastFourDigits.equals(card.lastFourDigits)
        && equal(id, card.id)
        && equal(cardholderName, card.cardholderName)
        && equal(expirationMonth, card.expirationMonth)
        && equal(expirationYear, card.expirationYear);
  }

  /**
   * Null-safe equality: two nulls are equal, but a null and a value are not. Boxed Integers
   * compare by value, so two expiration months of 12 match.
   */
  private static boolean equal(Object a, Object b) {
    return a != null ? a.equals(b) : b == null;
  }

  @Override public int hashCode() {
    // Starts from the brand and folds in each field with the multiplier 31, counting a null field
    // as 0. It uses the fields equals compares, so equal cards hash alike.
    int result = brand.hashCode();
    result = 31 * result + lastFourDigits.hashCode();
    result = 31 * result + (id != null ? id.hashCode() : 0);
    result = 31 * result + (cardholderName != null ? cardholderName.hashCode() : 0);
    result = 31 * result + (expirationMonth != null ? expirationMonth.hashCode() : 0);
    result = 31 * result + (expirationYear != null ? expirationYear.hashCode() : 0);
    return result;
  }

  @Override public String toString() {
    // A null optional field prints as the text null, inside quotes for the string fields.
    return "Card{"
        + "brand=" + brand
        + ", lastFourDigits='" + lastFourDigits + '\''
        + ", id='" + id + '\''
        + ", cardholderName='" + cardholderName + '\''
        + ", expirationMonth=" + expirationMonth
        + ", expirationYear=" + expirationYear
        + '}';
  }

  public static final class Builder {
    private final Brand brand;
    private final String lastFourDigits;
    /**
     * Optional fields stay null until their setter is called, and calling a setter again replaces
     * the value.
     */
    private String id;
    private String cardholderName;
    private Integer expirationMonth;
    private Integer expirationYear;

    private Builder(Brand brand, String lastFourDigits) {
      // Both values pass through InternalSdkHelper.nonNull under the parameter's name, and the
      // returned value is the one kept.
      this.brand = InternalSdkHelper.nonNull(brand, "brand");
      this.lastFourDigits = InternalSdkHelper.nonNull(lastFourDigits, "lastFourDigits");
    }

    @NonNull public Builder id(@NonNull String id) {
      this.id = InternalSdkHelper.nonNull(id, "id");
      return this;
    }

    @NonNull public Builder cardholderName(@NonNull String cardholderName) {
      this.cardholderName = InternalSdkHelper.nonNull(cardholderName, "cardholderName");
      return this;
    }

    /**
     * The int is boxed, so once set, the month is no longer null on the built card.
     */
    @NonNull public Builder expirationMonth(int expirationMonth) {
      this.expirationMonth = expirationMonth;
      return this;
    }

    @NonNull public Builder expirationYear(int expirationYear) {
      this.expirationYear = expirationYear;
      return this;
    }

    /**
     * May be called more than once; each call makes a separate Card from the values set so far.
     */
    @NonNull public Card build() {
      return new Card(this);
    }
  }
}
