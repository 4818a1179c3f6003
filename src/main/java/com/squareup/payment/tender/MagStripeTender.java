/*
 * Describes a swiped or hand-keyed card payment, built by MagStripeTenderBuilder. The card taken
 * from the builder sets the brand and entry method in the tender method. The factory from the
 * builder turns that same card into the card data of the payment instrument.
 */
package com.squareup.payment.tender;

import com.squareup.card.CardBrands;
import com.squareup.log.fastcheckout.CheckoutInformationEvent;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.protos.client.bills.PaymentInstrument;
import com.squareup.protos.client.bills.Tender;

import shadow.com.squareup.Card;

/** A card that was swiped or typed in. */
public class MagStripeTender extends BaseCardTender {
  private final Card card;
  /**
   * Kept from the builder only to reach its card converter when the payment instrument is built.
   */
  private final TenderFactory tenderFactory;

  MagStripeTender(MagStripeTenderBuilder builder) {
    super(builder);
    this.card = builder.card;
    this.tenderFactory = builder.tenderFactory;
  }

  @Override public Tender.Method getMethod() {
    return new Tender.Method.Builder()
        .card_tender(new CardTender.Builder()
            .card(new CardTender.Card.Builder()
                .brand(CardBrands.toBillsBrand(card.getBrand()))
                .entry_method(card.isManual() ? CardTender.Card.EntryMethod.KEYED
                    : CardTender.Card.EntryMethod.SWIPED)
                .build())
            .build())
        .build();
  }

  @Override public PaymentInstrument getPaymentInstrument() {
    return new PaymentInstrument.Builder()
        .card_data(tenderFactory.cardConverter.getCardData(card))
        .build();
  }

  @Override public CheckoutInformationEvent.TenderType getTenderTypeForLogging() {
    return CheckoutInformationEvent.TenderType.CARD;
  }

  @Override public Card getCard() {
    return card;
  }
}
