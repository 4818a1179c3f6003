package com.squareup.cardreader;

import com.squareup.dipper.events.CardReaderDataEvent;
import com.squareup.dipper.events.DipperEvent;
import com.squareup.dipper.events.TmnEvent;
import com.squareup.securetouch.SecureTouchFeatureEvent;

import java.util.Set;

import rx.Observable;

/**
 * Holds the listeners that hear the card readers' events, one of each kind at a time, and the
 * streams of the readers' events.
 */
public interface CardReaderListeners {
  MagSwipeListener getMagSwipeListener();

  void setMagSwipeListener(MagSwipeListener magSwipeListener);

  void unsetMagSwipeListener();

  CardReaderStatusListener getCardReaderStatusListener();

  void setCardReaderStatusListener(CardReaderStatusListener cardReaderListener);

  void unsetCardReaderStatusListener();

  EmvListener getEmvListener();

  void setEmvListener(EmvListener emvListener);

  void unsetEmvListener();

  NfcListener getNfcListener();

  void setNfcListener(NfcListener nfcListener);

  void unsetNfcListener();

  PaymentCompletionListener getPaymentCompletionListener();

  void setPaymentCompletionListener(PaymentCompletionListener paymentCompletionListener);

  void unsetPaymentCompletionListener();

  PinRequestListener getPinRequestListener();

  void setPinRequestListener(PinRequestListener pinRequestListener);

  void unsetPinRequestListener();

  FirmwareUpdater.Listener getFirmwareUpdateListener();

  void setFirmwareUpdateListener(FirmwareUpdater.Listener firmwareUpdateListener);

  void unsetFirmwareUpdateListener();

  /** Told when the card reader's native libraries fail to load while a reader is connected. */
  LibraryLoadErrorListener getLibraryLoadErrorListener();

  void setLibraryLoadErrorListener(LibraryLoadErrorListener libraryLoadErrorListener);

  void unsetLibraryLoadErrorListener();

  /** The pairing listeners of BLE readers; the set cannot be changed through this view. */
  Set<BlePairingListener> getBlePairingListeners();

  void addBlePairingListener(BlePairingListener blePairingListener);

  void removeBlePairingListener(BlePairingListener blePairingListener);

  ReaderEventLogger getReaderEventLogger();

  void setReaderEventLogger(ReaderEventLogger readerEventLogger);

  Observable<DipperEvent> dipperEvents();

  Observable<CardReaderDataEvent> cardReaderDataEvents();

  /** The readers' transit money (TMN) events. */
  io.reactivex.Observable<TmnEvent> tmnEvents();

  /** Hands the event to the current reader event logger. */
  void logPaymentFeatureEvent(ReaderEventLogger.PaymentFeatureEvent paymentFeatureEvent);

  io.reactivex.Observable<SecureTouchFeatureEvent> secureTouchEvents();

  /** Whether the reader's secure touch (PIN entry on the screen) is on; the latest state first. */
  io.reactivex.Observable<Boolean> isSecureTouchEnabled();

  io.reactivex.Observable<PaymentFeatureMessageWrapper> paymentFeatureMessages();
}
