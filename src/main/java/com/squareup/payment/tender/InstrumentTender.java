/*
 * Describes a payment charged to a stored card. The builder's instrument details feed two separate
 * outputs. Their display details (brand and last four) fill the card entry of the tender method
 * and the Card from getCard. Their instrument token is the only content of the payment instrument.
 * The entry method is always ON_FILE.
 */
package com.squareup.payment.tender;

import com.squareup.card.CardBrands;
import com.squareup.log.fastcheckout.CheckoutInformationEvent;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.bills.PaymentInstrument;
import com.squareup.protos.client.bills.StoredInstrument;
import com.squareup.protos.client.bills.Tender;

import shadow.com.squareup.Card;

/** A card on file: the customer's stored card, charged by its instrument token. */
public class InstrumentTender extends BaseCardTender {
  private final Cart.FeatureDetails.InstrumentDetails instrumentDetails;

  InstrumentTender(Builder builder) {
    super(builder);
    this.instrumentDetails = builder.instrumentDetails;
  }

  @Override public Tender.Method getMethod() {
    Cart.FeatureDetails.InstrumentDetails.DisplayDetails details =
        instrumentDetails.display_details;
    return new Tender.Method.Builder()
        .card_tender(new CardTender.Builder()
            .card(new CardTender.Card.Builder()
                .entry_method(CardTender.Card.EntryMethod.ON_FILE)
                .brand(details == null ? null : details.brand)
                .pan_suffix(details == null ? null : details.last_four)
                .build())
            .build())
        .build();
  }

  @Override public PaymentInstrument getPaymentInstrument() {
    // The instrument holds only the stored token; no card data is built here.
    return new PaymentInstrument.Builder()
        .stored_instrument(new StoredInstrument.Builder()
            .instrument_token(instrumentDetails.instrument_token)
            .build())
        .build();
  }

  @Override public CheckoutInformationEvent.TenderType getTenderTypeForLogging() {
    return CheckoutInformationEvent.TenderType.ON_FILE;
  }

  @Override public Card getCard() {
    Cart.FeatureDetails.InstrumentDetails.DisplayDetails details =
        instrumentDetails.display_details;
    return new Card.Builder()
        .brand(CardBrands.toCardBrand(details == null ? null : details.brand))
        .build();
  }

  public static class Builder extends BaseCardTender.Builder {
    /**
     * Stays null unless setInstrumentDetails is called before build, yet getMethod,
     * getPaymentInstrument and getCard all dereference it.
     */
    private Cart.FeatureDetails.InstrumentDetails instrumentDetails;

    Builder(TenderFactory tenderFactory) {
      super(tenderFactory, null);
    }

    /** The stored card to charge. */
    public Builder setInstrumentDetails(Cart.FeatureDetails.InstrumentDetails instrumentDetails) {
      this.instrumentDetails = instrumentDetails;
      return this;
    }

    @Override public InstrumentTender build() {
      return new InstrumentTender(this);
    }
  }
}
