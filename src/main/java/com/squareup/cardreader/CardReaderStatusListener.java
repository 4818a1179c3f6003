/*
 * Declares the callbacks that report card reader status: connection and initialization results,
 * battery and card presence, secure session states, and raw data from the reader. Most callbacks
 * pass only CardReaderInfo. Those that need the reader itself or carry byte payloads receive the
 * CardReader.
 */
package com.squareup.cardreader;

import com.squareup.cardreader.lcr.CrSecureSessionResult;
import com.squareup.cardreader.lcr.CrSecureSessionUxHint;

/** Callbacks for card reader status changes. */
public interface CardReaderStatusListener {

  void onAudioReaderFailedToConnect(CardReaderInfo cardReaderInfo);

  void onBatteryDead(CardReaderInfo cardReaderInfo);

  void onBatteryUpdate(CardReaderInfo cardReaderInfo);

  void onCardInserted(CardReaderInfo cardReaderInfo);

  void onCardRemoved(CardReaderInfo cardReaderInfo);

  void onReaderError(CardReader cardReader);

  void onCardReaderBackendInitialized(CardReader cardReader);

  /**
   * Takes no argument, so the call alone does not say which reader became ready.
   */
  void onReaderReady();

  void onInitializationComplete(CardReaderInfo cardReaderInfo);

  void onDeviceUnsupported(CardReaderInfo cardReaderInfo);

  void onInitFirmwareUpdateRequired(CardReaderInfo cardReaderInfo);

  void onInitRegisterUpdateRequired(CardReaderInfo cardReaderInfo);

  void initializingSecureSession(CardReaderInfo cardReaderInfo);

  void onSecureSessionValid(CardReaderInfo cardReaderInfo);

  void onSecureSessionInvalid(CardReaderInfo cardReaderInfo);

  void onSecureSessionError(CardReaderInfo cardReaderInfo, CrSecureSessionResult crSecureSessionResult);

  /**
   * A denial carries two strings and a CrSecureSessionUxHint in addition to the reader info.
   */
  void onSecureSessionDenied(CardReaderInfo cardReaderInfo, String errorTitle, String errorMessage,
      CrSecureSessionUxHint uxHint);

  void onSecureSessionAborted(CardReaderInfo cardReaderInfo, CardReader.AbortSecureSessionReason reason);

  void sendSecureSessionMessageToServer(CardReader cardReader, byte[] sent);

  void onFullCommsEstablished(CardReaderInfo cardReaderInfo);

  void onTamperData(CardReader cardReader, byte[] bytes);

  /**
   * Receives two separate byte arrays together with the reader.
   */
  void onCoreDump(CardReader cardReader, byte[] bytes, byte[] args2);

  void onTmsCountryCode(CardReaderInfo cardReaderInfo);
}
