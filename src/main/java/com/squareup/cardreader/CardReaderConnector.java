package com.squareup.cardreader;

import com.squareup.thread.executor.MainThread;

/**
 * Attaches a reader to the hub once its transport is connected and the native reader is being
 * initialized on it.
 */
public class CardReaderConnector {
  private final CardReaderContext cardReaderContext;
  private final CardReaderHub cardReaderHub;
  private final MainThread mainThread;

  public CardReaderConnector(CardReaderContext cardReaderContext, CardReaderHub cardReaderHub,
      MainThread mainThread) {
    this.cardReaderContext = cardReaderContext;
    this.cardReaderHub = cardReaderHub;
    this.mainThread = mainThread;
  }

  /** The hub is touched on the main thread only. */
  public void onCardReaderConnected() {
    mainThread.execute(() -> cardReaderHub.addCardReader(cardReaderContext.cardReader));
  }
}
