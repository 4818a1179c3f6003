package com.squareup.cardreader;

/**
 * A card reader's graph as a card reader factory hands it out: the reader with its id, info and
 * dispatch, and the initializer that starts and ends its connection.
 */
public class CardReaderContext {
  public final CardReaderId cardReaderId;
  public final CardReader cardReader;
  public final CardReaderInfo cardReaderInfo;
  public final CardReaderDispatch cardReaderDispatch;
  public final CardReaderFactory.CardReaderGraphInitializer cardReaderGraphInitializer;

  public CardReaderContext(CardReaderId cardReaderId, CardReader cardReader,
      CardReaderInfo cardReaderInfo, CardReaderDispatch cardReaderDispatch,
      CardReaderFactory.CardReaderGraphInitializer cardReaderGraphInitializer) {
    this.cardReaderId = cardReaderId;
    this.cardReader = cardReader;
    this.cardReaderInfo = cardReaderInfo;
    this.cardReaderDispatch = cardReaderDispatch;
    this.cardReaderGraphInitializer = cardReaderGraphInitializer;
  }
}
