package com.squareup.cardreader;

import com.squareup.dipper.events.DipperEvent;
import com.squareup.dipper.events.TmnEvent;

import rx.Observable;

/** Holds the listeners that hear the card readers' events, one of each kind at a time. */
public interface CardReaderListeners {
  EmvListener getEmvListener();

  void setEmvListener(EmvListener emvListener);

  void unsetEmvListener();

  PaymentCompletionListener getPaymentCompletionListener();

  void setPaymentCompletionListener(PaymentCompletionListener paymentCompletionListener);

  void unsetPaymentCompletionListener();

  PinRequestListener getPinRequestListener();

  void setPinRequestListener(PinRequestListener pinRequestListener);

  void unsetPinRequestListener();

  void addBlePairingListener(BlePairingListener blePairingListener);

  void removeBlePairingListener(BlePairingListener blePairingListener);

  ReaderEventLogger getReaderEventLogger();

  void setReaderEventLogger(ReaderEventLogger readerEventLogger);

  /** Told when the card reader's native libraries fail to load while a reader is connected. */
  LibraryLoadErrorListener getLibraryLoadErrorListener();

  Observable<DipperEvent> dipperEvents();

  /** The readers' transit money (TMN) events. */
  io.reactivex.Observable<TmnEvent> tmnEvents();
}
