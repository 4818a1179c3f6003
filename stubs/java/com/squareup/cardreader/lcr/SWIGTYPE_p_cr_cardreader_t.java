// Stands in for the card reader native library's opaque pointer to the native reader (SWIG's
// SWIGTYPE_p_ class), which no registry serves. It holds the stand-in reader's state: whether it is
// plugged in, and its callback.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.CardReaderFeature;

public final class SWIGTYPE_p_cr_cardreader_t {
  boolean freed;
  boolean plugged;
  SWIGTYPE_p_cr_comms_backend_api_t backend;
  CardReaderFeature feature;

  SWIGTYPE_p_cr_cardreader_t() {
  }
}
