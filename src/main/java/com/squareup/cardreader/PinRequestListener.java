package com.squareup.cardreader;

import com.squareup.securetouch.SecureTouchPinRequestData;

/** Hears when a reader asks for the buyer's PIN, on the reader itself or in the app. */
public interface PinRequestListener {
  void onHardwarePinRequested(CardReaderInfo cardReaderInfo,
      SecureTouchPinRequestData pinRequestData);

  void onSoftwarePinRequested(CardReaderInfo cardReaderInfo, PinRequestData pinRequestData);
}
