package com.squareup.payment.tender;

import androidx.annotation.Nullable;

import com.squareup.payment.AcceptsSignature;
import com.squareup.protos.client.bills.PaymentInstrument;
import com.squareup.protos.common.Money;
import com.squareup.signature.SignatureAsJson;
import com.squareup.text.CardBrandResources;
import com.squareup.util.Res;

import shadow.com.squareup.Card;

/** A tender paid with a card: the card data goes to the server as a payment instrument. */
public abstract class BaseCardTender extends BaseTender implements AcceptsSignature {
  private final TenderFactory tenderFactory;
  /** The buyer's signature on the sign screen, or null while none is given. */
  private SignatureAsJson vectorSignature;

  protected BaseCardTender(Builder builder) {
    super(builder);
    this.tenderFactory = builder.tenderFactory;
  }

  /** The card data the server charges. */
  public abstract PaymentInstrument getPaymentInstrument();

  public abstract Card getCard();

  /** Whether a tip and a signature may be collected on the printed receipt. */
  public boolean supportsPaperSigAndTip() {
    return true;
  }

  /** Whether the tender may be captured at once, without waiting for a tip or signature. */
  public boolean canQuickCapture() {
    return !askForTip() && !askForSignature();
  }

  /** Whether the buyer is asked for a tip: when the sale's tip settings turn tipping on. */
  public boolean askForTip() {
    return tenderFactory.tipSettings().isEnabled();
  }

  /**
   * What the tender asked the server to authorize, tip included, before the server authorized
   * only part of it.
   */
  public Money getOriginalAmountInPartialAuth() {
    return getTotal();
  }

  /** Whether the buyer is asked to sign. */
  @Override public boolean askForSignature() {
    return true;
  }

  /** None: {@link #askForSignature} asks whatever the amount. */
  @Deprecated @Override public Money getSignatureRequiredThreshold() {
    return null;
  }

  /**
   * Whether the buyer signs on the printed receipt instead of the screen: no, as the account's
   * paper signature settings hold no such rule in this build.
   */
  @Override public boolean signOnPrintedReceipt() {
    return false;
  }

  @Override @Nullable public SignatureAsJson getVectorSignature() {
    return vectorSignature;
  }

  @Override public void setVectorSignature(@Nullable SignatureAsJson signatureJson) {
    vectorSignature = signatureJson;
  }

  /** The buyer's signature (as JSON) goes with the completed tender; null while none is given. */
  @Override public String getCompleteDetails() {
    return vectorSignature == null ? null : vectorSignature.getJson();
  }

  /** The card's brand, e.g. "Visa". */
  @Override public String getShortTenderMessage() {
    return getReceiptTenderName(res);
  }

  /** The resources that show the card's brand. */
  public CardBrandResources getCardBrandResources() {
    return CardBrandResources.forBrand(getCard().getBrand());
  }

  @Override public String getReceiptTenderName(Res res) {
    return res.getString(getCardBrandResources().getBrandNameId());
  }

  public abstract static class Builder extends BaseTender.Builder {
    protected Builder(TenderFactory tenderFactory, String clientId) {
      super(tenderFactory, clientId);
    }

    @Override public abstract BaseCardTender build();
  }
}
