package com.squareup.payment;

import com.squareup.protos.client.bills.CardData;

import javax.inject.Inject;

import shadow.com.squareup.Card;

/** Turns a card the seller holds into the card data the server charges. */
public class CardConverter {
  @Inject public CardConverter() {
  }

  /** A card typed in or swiped goes to the server by its number. */
  public CardData getCardData(Card card) {
    return new CardData.Builder()
        .keyed_card(new CardData.KeyedCard.Builder()
            .card_number(card.getPan())
            .build())
        .build();
  }
}
