package com.squareup.cardreader;

/** A card reader together with its id, as a card reader factory hands it out. */
public class CardReaderContext {
  public final CardReaderId cardReaderId;
  public final CardReader cardReader;

  public CardReaderContext(CardReaderId cardReaderId, CardReader cardReader) {
    this.cardReaderId = cardReaderId;
    this.cardReader = cardReader;
  }
}
