package com.squareup.cardreader;

/**
 * The comms backend under one reader's native library (Bluetooth or audio): it makes the native
 * reader on itself and carries its bytes.
 */
public interface LcrBackend {
  /** Makes the native reader on this backend, with the library's timers, reporting to listener. */
  CardReaderPointer initialize(TimerApiLegacy.TimerConfig timers,
      CardReaderFeatureLegacy.CardReaderFeatureListener listener,
      CardReaderFeatureLegacy cardReaderFeatureLegacy);

  /** The native reader exists: the backend tells the library the reader is plugged in. */
  void cardReaderInitialized();

  void resetBackend();

  void powerOnReader();

  void onResume();

  /** Forgets the reader on the device (a Bluetooth reader's bond). */
  void forgetReader();
}
