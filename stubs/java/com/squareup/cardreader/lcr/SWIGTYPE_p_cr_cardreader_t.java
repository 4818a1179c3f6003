// Stands in for the card reader native library's opaque pointer to the native reader (SWIG's
// SWIGTYPE_p_ class), which no registry serves. It holds the stand-in reader's state: whether it is
// plugged in, and its callback.
package com.squareup.cardreader.lcr;

public final class SWIGTYPE_p_cr_cardreader_t {
  boolean freed;

  SWIGTYPE_p_cr_cardreader_t() {
  }
}
