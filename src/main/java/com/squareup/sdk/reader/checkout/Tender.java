/*
 * Immutable record of one completed payment: its amount, tip, creation time, and card or cash
 * details chosen by its type. The static factories create a Builder for card, cash or other
 * tenders. The Builder's private constructor fills in a creation time and a zero tip in the
 * total's currency. Builder setters that switch the type clear the details of the other types, so
 * card details and a tender ID are only present for CARD, and cash details only for CASH. build()
 * passes the Builder to the private constructor, which rejects a tip whose currency differs from
 * the total's.
 */
package com.squareup.sdk.reader.checkout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.sdk.reader.internal.InternalSdkHelper;

import java.util.Date;

/**
 * Represents a payment completed by a buyer.
 */
public final class Tender {
  /**
   * Describes the type of {@link Tender}.
   */
  public enum Type {
    /**
     * A payment made by a card.
     */
    CARD,

    /**
     * A payment made by cash.
     */
    CASH,

    /**
     * A payment that was made through some other method.
     */
    OTHER,
  }

  /**
   * Checks all three arguments for null before any state is created. The card tender then starts
   * with no cash details.
   */
  @NonNull
  public static Builder newCardTenderBuilder(@NonNull String tenderId, @NonNull Money totalMoney,
      @NonNull TenderCardDetails cardDetails) {
    InternalSdkHelper.nonNull(tenderId, "tenderId");
    InternalSdkHelper.nonNull(totalMoney, "totalMoney");
    InternalSdkHelper.nonNull(cardDetails, "cardDetails");
    return new Builder(totalMoney, Type.CARD, tenderId, cardDetails, null);
  }


  /**
   * A cash tender carries no tender ID and no card details; only the cash details are attached.
   */
  @NonNull
  public static Builder newCashTenderBuilder(@NonNull Money totalMoney,
      @NonNull TenderCashDetails cashDetails) {
    InternalSdkHelper.nonNull(totalMoney, "totalMoney");
    InternalSdkHelper.nonNull(cashDetails, "cashDetails");
    return new Builder(totalMoney, Type.CASH, null, null, cashDetails);
  }

  /**
   * An OTHER tender carries neither an ID nor card or cash details.
   */
  @NonNull
  public static Builder newOtherTenderBuilder(@NonNull Money totalMoney) {
    return new Builder(totalMoney, Type.OTHER, null, null, null);
  }

  /**
   * Non-null only for CARD tenders, because every path that sets another type clears it.
   */
  @Nullable
  private final String tenderId;
  private final Money totalMoney;
  private final Type type;
  @Nullable
  private final TenderCardDetails cardDetails;
  @Nullable
  private final TenderCashDetails cashDetails;
  /**
   * Defaults to the moment the Builder was created, not the moment build() ran.
   */
  private final Date createdAt;
  /**
   * Part of the total. The constructor guarantees it uses the same currency code as totalMoney.
   */
  private final Money tipMoney;

  private Tender(Builder builder) {
    tenderId = builder.tenderId;
    createdAt = builder.createdAt;

    // For example, a builder started with a USD total defaults to a zero USD tip. If totalMoney is
    // later set to a EUR amount and tipMoney is left alone, build() throws here.
    if (builder.tipMoney.getCurrencyCode() != builder.totalMoney.getCurrencyCode()) {
      throw new IllegalArgumentException(
          String.format("All moneys in a tender must have the same currency code. "
              + "totalMoney currency is %s"
              + " but tipMoney currency is %s",
              builder.totalMoney.getCurrencyCode(), builder.tipMoney.getCurrencyCode()));
    }
    this.totalMoney = builder.totalMoney;
    this.tipMoney = builder.tipMoney;

    this.type = builder.type;
    this.cardDetails = builder.cardDetails;
    this.cashDetails = builder.cashDetails;
  }

  /**
   * The card tender ID.
   *
   * @return the card tender ID.
   * @throws IllegalStateException if the {@link #getType() tender type} is other than
   *     {@link Type#CARD}.
   */
  @NonNull
  public String getTenderId() throws IllegalStateException {
    // A non-CARD tender has a null tenderId, so this check stops a null from being returned under
    // the @NonNull contract.
    if (type != Type.CARD) {
      throw new IllegalStateException("Cannot call getTenderId() when getType() returns " + type);
    }
    return tenderId;
  }

  /**
   * The monetary value of the tender.
   */
  @NonNull
  public Money getTotalMoney() {
    return totalMoney;
  }

  /**
   * The {@link Type type} of the tender.
   */
  @NonNull
  public Type getType() {
    return type;
  }

  /**
   * Card details of the tender.
   *
   * @return the card details.
   * @throws IllegalStateException if the {@link #getType() tender type} is other than
   *     {@link Type#CARD}.
   */
  @NonNull
  public TenderCardDetails getCardDetails() throws IllegalStateException {
    // Card details exist only for CARD tenders; for CASH or OTHER this field is null.
    if (type != Type.CARD) {
      throw new IllegalStateException("Cannot call getCardDetails() when getType() returns " + type);
    }
    return cardDetails;
  }

  /**
   * The cash details of the tender.
   *
   * @return the cash details.
   * @throws IllegalStateException if the {@link #getType() tender type} is other than
   *     {@link Type#CASH}.
   */
  @NonNull
  public TenderCashDetails getCashDetails() throws IllegalStateException {
    // Cash details exist only for CASH tenders, so any other type is rejected before returning.
    if (type != Type.CASH) {
      throw new IllegalStateException("Cannot call getCashDetails() when getType() returns " + type);
    }
    return cashDetails;
  }

  /**
   * Date and time when the tender was created.
   */
  @NonNull
  public Date getCreatedAt() {
    return createdAt;
  }

  /**
   * The portion of the total tender amount that was specified as tip.
   * @return a {@link Money} representing the tip amount.
   */
  @NonNull
  public Money getTipMoney() {
    return tipMoney;
  }

  /**
   * The new Builder copies every field, including createdAt and tipMoney. A rebuilt tender
   * therefore keeps its original timestamp unless createdAt() is called.
   */
  @NonNull
  public Builder buildUpon() {
    return new Builder(this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Tender tender = (Tender) o;

    // Compares all seven fields; the three nullable ones are compared null-safely. Because
    // createdAt is included, two tenders built at different moments from identical inputs are
    // unequal.
    if (tenderId != null ? !tenderId.equals(tender.tenderId) : tender.tenderId != null)
      return false;
    if (!totalMoney.equals(tender.totalMoney)) return false;
    if (type != tender.type) return false;
    if (cardDetails != null ? !cardDetails.equals(tender.cardDetails)
        : tender.cardDetails != null)
      return false;
    if (cashDetails != null ? !cashDetails.equals(tender.cashDetails)
        : tender.cashDetails != null)
      return false;
    if (!createdAt.equals(tender.createdAt)) return false;
    if (!tipMoney.equals(tender.tipMoney)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same seven fields that equals() uses, mapping nulls to 0, so equal tenders hash
    // alike.
    int result = tenderId != null ? tenderId.hashCode() : 0;
    result = 31 * result + totalMoney.hashCode();
    result = 31 * result + type.hashCode();
    result = 31 * result + (cardDetails != null ? cardDetails.hashCode() : 0);
    result = 31 * result + (cashDetails != null ? cashDetails.hashCode() : 0);
    result = 31 * result + createdAt.hashCode();
    result = 31 * result + tipMoney.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "Tender{" +
        "tenderId='" + tenderId + '\'' +
        ", totalMoney=" + totalMoney +
        ", type=" + type +
        ", cardDetails=" + cardDetails +
        ", cashDetails=" + cashDetails +
        ", createdAt=" + createdAt +
        ", tipMoney=" + tipMoney +
        '}';
  }

  /**
   * Mutable staging area that is only reachable through the static factories or buildUpon().
   * Nothing is validated across fields until build().
   */
  public static final class Builder {
    private String tenderId;
    private Money totalMoney;
    private Type type;
    private TenderCardDetails cardDetails;
    private TenderCashDetails cashDetails;
    private Date createdAt;
    private Money tipMoney;

    private Builder(Money totalMoney, Type type, String tenderId,
        TenderCardDetails cardDetails, TenderCashDetails cashDetails) {
      this.totalMoney = totalMoney;
      this.type = type;
      this.tenderId = tenderId;
      this.cardDetails = cardDetails;
      this.cashDetails = cashDetails;

      // Timestamped when the builder is made, so a delay before build() does not change it.
      this.createdAt = new Date();
      // The default tip is zero in the total's currency as it stands now. A later totalMoney()
      // call does not update it.
      this.tipMoney = new Money(0L, totalMoney.getCurrencyCode());
    }

    /**
     * Delegates to the main constructor, which sets a fresh date and a zero tip. It then
     * overwrites both with the tender's own values.
     */
    private Builder(Tender tender) {
      this(tender.totalMoney, tender.type, tender.tenderId, tender.cardDetails, tender.cashDetails);
      this.createdAt = tender.createdAt;
      this.tipMoney = tender.tipMoney;
    }

    @NonNull
    public Builder totalMoney(@NonNull Money totalMoney) {
      InternalSdkHelper.nonNull(totalMoney, "totalMoney");
      this.totalMoney = totalMoney;
      return this;
    }

    /**
     * Switching to CARD clears cashDetails so the type-to-details invariant still holds.
     */
    @NonNull
    public Builder cardTender(@NonNull String tenderId, @NonNull TenderCardDetails cardDetails) {
      this.tenderId = InternalSdkHelper.nonNull(tenderId, "tenderId");
      this.cardDetails = InternalSdkHelper.nonNull(cardDetails, "cardDetails");
      this.type = Type.CARD;
      this.cashDetails = null;
      return this;
    }

    /**
     * Switching to CASH clears the tender ID and card details.
     */
    @NonNull
    public Builder cashTender(@NonNull TenderCashDetails cashDetails) {
      this.cashDetails = InternalSdkHelper.nonNull(cashDetails, "cashDetails");
      this.tenderId = null;
      this.type = Type.CASH;
      this.cardDetails = null;
      return this;
    }

    /**
     * OTHER keeps no ID and no details of either kind.
     */
    @NonNull
    public Builder otherTender() {
      this.tenderId = null;
      this.type = Type.OTHER;
      this.cardDetails = null;
      this.cashDetails = null;
      return this;
    }

    @NonNull
    public Builder createdAt(@NonNull Date createdAt) {
      this.createdAt = InternalSdkHelper.nonNull(createdAt, "createdAt");
      return this;
    }

    /**
     * Not checked against totalMoney here; a currency mismatch only surfaces in build().
     */
    @NonNull
    public Builder tipMoney(@NonNull Money tipMoney) {
      this.tipMoney = InternalSdkHelper.nonNull(tipMoney, "tipMoney");
      return this;
    }

    /**
     * Throws IllegalArgumentException if the tip and total currencies differ.
     */
    @NonNull
    public Tender build() {
      return new Tender(this);
    }
  }
}
