package com.squareup.sdk.reader.checkout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.sdk.reader.internal.InternalSdkHelper;

/**
 * Represents the details of a card chosen by the buyer to pay.
 * <p>
 * This is different from a {@link Card}, which represents the general properties of a card.
 * The TenderCardDetails represents a card that was <em>actually used</em> to pay, together
 * with how it was entered.
 */
public final class TenderCardDetails {
  /**
   * The buyer's method of providing input to the device.
   */
  public enum EntryMethod {
    /**
     * Payment was made by manually entered buyer card details.
     */
    MANUALLY_ENTERED,

    /**
     * Payment was made by swiping a card.
     */
    SWIPE,

    /**
     * Payment was made by a buyer inserting a chip card.
     */
    CHIP,

    /**
     * Payment was made by tapping a contactless card.
     */
    CONTACTLESS,
  }

  /**
   * Card and entry method are required. Receipt details may be null here, and
   * getCardReceiptDetails then returns null.
   */
  @NonNull
  public static Builder newBuilder(@NonNull Card card, @NonNull EntryMethod entryMethod,
      @Nullable CardReceiptDetails cardReceiptDetails) {
    InternalSdkHelper.nonNull(card, "card");
    InternalSdkHelper.nonNull(entryMethod, "entryMethod");
    return new Builder(card, entryMethod, cardReceiptDetails);
  }

  private final Card card;
  private final EntryMethod entryMethod;
  private final CardReceiptDetails cardReceiptDetails;

  private TenderCardDetails(Builder builder) {
    this.card = builder.card;
    this.entryMethod = builder.entryMethod;
    this.cardReceiptDetails = builder.cardReceiptDetails;
  }

  /**
   * Details about the card used in the transaction.
   */
  @NonNull
  public Card getCard() {
    return card;
  }

  /**
   * The buyer's method of providing input to the device.
   */
  @NonNull
  public EntryMethod getEntryMethod() {
    return entryMethod;
  }

  @Nullable
  public CardReceiptDetails getCardReceiptDetails() {
    return cardReceiptDetails;
  }

  @NonNull
  public Builder buildUpon() {
    return new Builder(this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TenderCardDetails that = (TenderCardDetails) o;

    // card and entryMethod are never null, because the factory and the setters both check them.
    // Only cardReceiptDetails needs a null-safe comparison.
    if (!card.equals(that.card)) return false;
    if (entryMethod != that.entryMethod) return false;
    if (cardReceiptDetails != null ? !cardReceiptDetails.equals(that.cardReceiptDetails)
        : that.cardReceiptDetails != null)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    // This uses the same fields as equals, with 0 for absent receipt details.
    int result = card.hashCode();
    result = 31 * result + entryMethod.hashCode();
    result = 31 * result + (cardReceiptDetails != null ? cardReceiptDetails.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TenderCardDetails{" +
        "card=" + card +
        ", entryMethod=" + entryMethod +
        ", cardReceiptDetails=" + cardReceiptDetails +
        '}';
  }

  public static final class Builder {
    private Card card;
    private EntryMethod entryMethod;
    private CardReceiptDetails cardReceiptDetails;

    private Builder(Card card, EntryMethod entryMethod,
        CardReceiptDetails cardReceiptDetails) {
      this.card = card;
      this.entryMethod = entryMethod;
      this.cardReceiptDetails = cardReceiptDetails;
    }

    /**
     * All three fields are copied, and a null receipt stays null.
     */
    private Builder(TenderCardDetails details) {
      this(details.card, details.entryMethod, details.cardReceiptDetails);
    }

    @NonNull
    public Builder card(@NonNull Card card) {
      this.card = InternalSdkHelper.nonNull(card, "card");
      return this;
    }

    @NonNull
    public Builder entryMethod(@NonNull EntryMethod entryMethod) {
      this.entryMethod = InternalSdkHelper.nonNull(entryMethod, "entryMethod");
      return this;
    }

    /**
     * Unlike newBuilder, this setter rejects null. Once receipt details are set, the builder
     * cannot clear them.
     */
    @NonNull
    public Builder cardReceiptDetails(@NonNull CardReceiptDetails cardReceiptDetails) {
      this.cardReceiptDetails = InternalSdkHelper.nonNull(cardReceiptDetails,
          "cardReceiptDetails");
      return this;
    }

    @NonNull
    public TenderCardDetails build() {
      return new TenderCardDetails(this);
    }
  }

}
