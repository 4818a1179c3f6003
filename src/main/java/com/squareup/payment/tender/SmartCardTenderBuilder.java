/*
 * Accumulates the state of a chip or tap payment on a card reader before build hands the builder
 * itself to SmartCardTender. The entry method starts as unknown and is checked to be EMV or
 * contactless when it is set. Setting it also clears any fallback indicator, so a fallback
 * recorded earlier is lost if the entry method is set afterwards. The started-on-reader and
 * approved-offline flags only ever go from false to true, and askForTip reads the tip settings
 * back through the factory.
 */
package com.squareup.payment.tender;

import androidx.annotation.Nullable;

import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.lcr.CrPaymentAccountType;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.util.Preconditions;

import shadow.com.squareup.Card;

public class SmartCardTenderBuilder extends BaseCardTender.Builder {

  protected byte[] smartCardAuthRequestData;

  protected boolean wasTenderApprovedOffline;

  protected CardTender.Card.ChipCardFallbackIndicator fallbackType = CardTender.Card.ChipCardFallbackIndicator.NONE;

  protected @Nullable String cardholderName;

  protected Card fallbackCard;
  protected CardTender.Card.EntryMethod entryMethod;
  protected @Nullable CrPaymentAccountType accountType;
  protected @Nullable String buyerSelectedAccountName;

  /** Whether a payment has been started on the reader. */
  private boolean startedPaymentOnReader;

  /** The reader the card was dipped in, for the tender's payment on it. */
  protected @Nullable CardReaderInfo cardReaderInfo;

  /**
   * Package-private, so builders come from TenderFactory.createSmartCard. The tip starts null and
   * the entry method starts as UNKNOWN_ENTRY_METHOD until setSmartCardEntryMethod or
   * setSmartCardAuthRequestData runs.
   */
  SmartCardTenderBuilder(TenderFactory tenderFactory) {
    super(tenderFactory, null);

    tipAmount = null;
    entryMethod = CardTender.Card.EntryMethod.UNKNOWN_ENTRY_METHOD;
  }

  public void setCardReaderInfo(CardReaderInfo cardReaderInfo) {
    this.cardReaderInfo = cardReaderInfo;
  }

  public void paymentStartedOnReader() {
    startedPaymentOnReader = true;
  }

  public boolean hasStartedPaymentOnReader() {
    return startedPaymentOnReader;
  }

  public void setFallbackType(CardTender.Card.ChipCardFallbackIndicator fallbackType) {
    // A null indicator throws here instead of being stored, which lets hasFallback compare against
    // NONE without a null check.
    this.fallbackType = Preconditions.nonNull(fallbackType, "fallbackType");
  }

  public void setFallbackSwipeData(Card fallbackCard) {
    this.fallbackCard = fallbackCard;
  }

  public boolean hasFallback() {
    return (fallbackType != CardTender.Card.ChipCardFallbackIndicator.NONE);
  }

  public void setSmartCardAuthRequestData(CardTender.Card.EntryMethod entryMethod,
      byte[] smartCardAuthRequestData) {
    // The entry method is checked first, so an invalid method throws before any auth data is
    // stored and hasAuthData keeps its previous answer.
    setSmartCardEntryMethod(entryMethod);

    this.smartCardAuthRequestData = smartCardAuthRequestData;
  }

  public boolean isContactless() {
    return entryMethod == CardTender.Card.EntryMethod.CONTACTLESS;
  }

  /**
   * Sets the entry method for a smart card payment without an auth request. When there is
   * auth request data, use {@link #setSmartCardAuthRequestData}.
   */
  public void setSmartCardEntryMethod(CardTender.Card.EntryMethod entryMethod) {
    // Anything but EMV or CONTACTLESS, including null or UNKNOWN_ENTRY_METHOD, throws
    // IllegalStateException and leaves both fields unchanged.
    if ((entryMethod != CardTender.Card.EntryMethod.EMV)
        && (entryMethod != CardTender.Card.EntryMethod.CONTACTLESS)) {
      throw new IllegalStateException("entryMethod must be set for smart payment (see RA-9783)");
    }

    // Reset so a tender entered by chip or tap no longer reports a fallback; call setFallbackType
    // after this if a fallback must stick.
    this.fallbackType = CardTender.Card.ChipCardFallbackIndicator.NONE;
    this.entryMethod = entryMethod;
  }

  public void setTenderApprovedOffline() {
    this.wasTenderApprovedOffline = true;
  }

  public boolean wasTenderApprovedOffline() {
    return wasTenderApprovedOffline;
  }

  /** Whether the buyer is asked for a tip: when the sale's tip settings turn tipping on. */
  public boolean askForTip() {
    return tenderFactory.tipSettings().isEnabled();
  }

  public boolean hasAuthData() {
    return smartCardAuthRequestData != null;
  }

  public void setBuyerSelectedAccountName(String buyerSelectedAccountName) {
    this.buyerSelectedAccountName = buyerSelectedAccountName;
  }

  public void setAccountType(CrPaymentAccountType accountType) {
    this.accountType = accountType;
  }

  public void setCardholderName(@Nullable String cardholderName) {
    this.cardholderName = cardholderName;
  }

  public boolean hasCardholderName() {
    // Both null and an empty string count as having no name.
    return cardholderName != null && !cardholderName.isEmpty();
  }

  CardTender.Card.ChipCardFallbackIndicator getFallbackType() {
    return fallbackType;
  }

  @Override public SmartCardTender build() {
    return new SmartCardTender(this);
  }

}
