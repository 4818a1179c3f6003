package com.squareup.payment;

import com.squareup.protos.client.bills.CardData;

import shadow.okio.ByteString;

/** Builds the card data the server charges from what a card reader read. */
public final class CardConverterUtils {
  private CardConverterUtils() {
  }

  /** The reader's encrypted data of a dipped (chip) card, tagged with the reader type. */
  public static CardData createCardDataFromBytes(CardData.ReaderType readerType, byte[] bytes) {
    return new CardData.Builder()
        .reader_type(readerType)
        .r12_card(new CardData.R12Card.Builder()
            .encrypted_reader_data(ByteString.of(bytes))
            .build())
        .build();
  }
}
