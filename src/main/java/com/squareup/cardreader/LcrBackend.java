package com.squareup.cardreader;

import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_comms_backend_api_t;

/**
 * The comms backend under one reader's native library (Bluetooth or audio): it makes the native
 * reader on itself and carries its bytes.
 */
public interface LcrBackend {
  /** The native comms api a backend hands the native reader. */
  class BackendSession {
    public final SWIGTYPE_p_cr_comms_backend_api_t api;

    public BackendSession(SWIGTYPE_p_cr_comms_backend_api_t api) {
      this.api = api;
    }
  }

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
