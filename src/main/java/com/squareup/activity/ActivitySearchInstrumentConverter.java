/*
 * Builds a bill search that matches a card. The name of the card's input type becomes the entry
 * method, and the card converter supplies the card data, wrapped in a payment instrument. Both go
 * into one InstrumentSearch.
 */
package com.squareup.activity;

import com.squareup.payment.CardConverter;
import com.squareup.protos.client.bills.GetBillsRequest;
import com.squareup.protos.client.bills.PaymentInstrument;

import javax.inject.Inject;

import shadow.com.squareup.Card;

/** Turns a card read for an activity search into the instrument search the server matches. */
public class ActivitySearchInstrumentConverter {
  private final CardConverter cardConverter;

  @Inject ActivitySearchInstrumentConverter(CardConverter cardConverter) {
    this.cardConverter = cardConverter;
  }

  public GetBillsRequest.InstrumentSearch instrumentSearchForCard(Card card) {
    return new GetBillsRequest.InstrumentSearch.Builder()
        .entry_method(card.getInputType().name())
        .payment_instrument(new PaymentInstrument.Builder()
            .card_data(cardConverter.getCardData(card))
            .build())
        .build();
  }
}
