/*
 * Callbacks a contactless (NFC) payment flow raises toward the app: card prompts, declines,
 * limits, collisions, timeouts, errors, authorization data and audio-visual cues. Every method
 * except onAudioVisualRequest names the reader involved through its CardReaderInfo.
 */
package com.squareup.cardreader;

import com.squareup.cardreader.lcr.CrAudioVisualId;

/**
 * This class defines the callbacks required for NFC, that is Contactless EMV.
 */
public interface NfcListener {
  void onRequestTapCard(CardReaderInfo readerInfo);
  void onNfcTryAnotherCard(CardReaderInfo readerInfo);
  void onNfcCardDeclined(CardReaderInfo readerInfo);
  void onNfcLimitExceededTryAnotherCard(CardReaderInfo readerInfo);
  void onNfcLimitExceededInsertCard(CardReaderInfo readerInfo);
  void onNfcCollisionDetected(CardReaderInfo readerInfo);
  /**
   * The only callback that also carries PaymentTimings, alongside the reader that timed out.
   */
  void onNfcTimedOut(CardReaderInfo readerInfo, PaymentTimings paymentTimings);
  void onNfcPresentCardAgain(CardReaderInfo readerInfo);
  void onNfcProcessingError(CardReaderInfo readerInfo);
  void onNfcInterfaceUnavailable(CardReaderInfo readerInfo);
  void onNfcUnlockDevice(CardReaderInfo readerInfo);

  /**
   * Delivers the raw authorization request bytes together with the parsed CardInfo for the same
   * tap.
   */
  void onNfcAuthorizationRequestReceived(CardReaderInfo readerInfo,
      byte[] authorizationRequestData,
      CardInfo cardInfo);

  void onNfcActionRequired(CardReaderInfo readerInfo);
  void onNfcCardBlocked(CardReaderInfo readerInfo);

  /**
   * Takes no CardReaderInfo, so implementations cannot tell from this call alone which reader
   * asked for the cue.
   */
  void onAudioVisualRequest(CrAudioVisualId audioVisualId);
}
