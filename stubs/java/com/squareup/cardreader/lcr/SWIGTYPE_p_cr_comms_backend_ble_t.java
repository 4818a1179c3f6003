// Stands in for the card reader native library's opaque pointer to the Bluetooth comms backend
// (SWIG's SWIGTYPE_p_ class), which no registry serves. It holds the stand-in backend's state: the
// comms version and Java callback it was set up with, the link values and the bytes the reader sent.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.ble.BleBackend;

import java.io.ByteArrayOutputStream;

public final class SWIGTYPE_p_cr_comms_backend_ble_t {
  byte[] commsVersion;
  BleBackend callback;
  int mtu;
  int ackVector;
  final ByteArrayOutputStream received = new ByteArrayOutputStream();
  boolean shutdown;
  boolean freed;

  SWIGTYPE_p_cr_comms_backend_ble_t() {
  }
}
