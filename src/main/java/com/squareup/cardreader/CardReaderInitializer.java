package com.squareup.cardreader;

import com.squareup.thread.executor.MainThread;

import javax.inject.Provider;

/**
 * Brings one reader's native side up and down: resets it, renews its secure session, asks its
 * power status, and forgets it (the reader drops its bond, and the factory destroys its graph).
 */
public class CardReaderInitializer {
  private final CardReaderListeners cardReaderListeners;
  private final MainThread mainThread;
  private final Provider<CardReaderDispatch> cardReaderDispatch;
  private final Provider<CardReader> cardReader;
  private final CardReaderInfo cardReaderInfo;
  private final CardReaderFactory cardReaderFactory;
  private final FirmwareUpdater firmwareUpdater;

  public CardReaderInitializer(CardReaderListeners cardReaderListeners, MainThread mainThread,
      Provider<CardReaderDispatch> cardReaderDispatch, Provider<CardReader> cardReader,
      CardReaderInfo cardReaderInfo, CardReaderFactory cardReaderFactory,
      FirmwareUpdater firmwareUpdater) {
    this.cardReaderListeners = cardReaderListeners;
    this.mainThread = mainThread;
    this.cardReaderDispatch = cardReaderDispatch;
    this.cardReader = cardReader;
    this.cardReaderInfo = cardReaderInfo;
    this.cardReaderFactory = cardReaderFactory;
    this.firmwareUpdater = firmwareUpdater;
  }

  public void reset() {
    cardReaderDispatch.get().reset();
  }

  public void forget() {
    cardReaderDispatch.get().forgetReader();
    CardReaderId id = cardReaderInfo.getCardReaderId();
    mainThread.execute(() -> cardReaderFactory.destroy(id));
  }

  public void requestPowerStatus() {
    cardReaderDispatch.get().requestPowerStatus();
  }

  public void reinitializeSecureSession() {
    cardReaderDispatch.get().reinitializeSecureSession();
  }
}
