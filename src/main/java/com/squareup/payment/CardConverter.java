package com.squareup.payment;

import com.squareup.protos.client.bills.CardData;

import java.nio.charset.StandardCharsets;

import javax.inject.Inject;

import shadow.com.squareup.Card;
import shadow.okio.ByteString;

/** Turns a card the seller holds into the card data the server charges. */
public class CardConverter {
  @Inject public CardConverter() {
  }

  /**
   * A card typed in goes to the server by its number; a card a reader swiped, by the reader's data
   * (its bytes as they are).
   */
  public CardData getCardData(Card card) {
    if (card.getTrackData() != null) {
      return new CardData.Builder()
          .reader_type(CardData.ReaderType.R12)
          .r12_card(new CardData.R12Card.Builder()
              .encrypted_reader_data(ByteString.encodeString(card.getTrackData(),
                  StandardCharsets.ISO_8859_1))
              .build())
          .build();
    }
    return new CardData.Builder()
        .keyed_card(new CardData.KeyedCard.Builder()
            .card_number(card.getPan())
            .build())
        .build();
  }
}
