package com.squareup.payment.tender;

import com.squareup.protos.client.bills.PaymentInstrument;
import com.squareup.text.CardBrandResources;
import com.squareup.util.Res;

import shadow.com.squareup.Card;

/** A tender paid with a card: the card data goes to the server as a payment instrument. */
public abstract class BaseCardTender extends BaseTender {
  private final TenderFactory tenderFactory;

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

  /** Whether the buyer is asked to sign. */
  public boolean askForSignature() {
    return true;
  }

  /** The card's brand, e.g. "Visa". */
  @Override public String getShortTenderMessage() {
    return getReceiptTenderName(res);
  }

  @Override public String getReceiptTenderName(Res res) {
    return res.getString(CardBrandResources.forBrand(getCard().getBrand()).getBrandNameId());
  }

  public abstract static class Builder extends BaseTender.Builder {
    protected Builder(TenderFactory tenderFactory, String clientId) {
      super(tenderFactory, clientId);
    }

    @Override public abstract BaseCardTender build();
  }
}
