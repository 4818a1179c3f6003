// Stands in for the card reader native library's opaque pointer to the native tamper feature (SWIG's
// SWIGTYPE_p_ class), which no registry serves: the reader it belongs to and the Java object the
// feature calls back.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.TamperFeature;

public final class SWIGTYPE_p_cr_tamper_t {
  final SWIGTYPE_p_cr_cardreader_t cardreader;
  final TamperFeature callback;
  boolean freed;

  SWIGTYPE_p_cr_tamper_t(SWIGTYPE_p_cr_cardreader_t cardreader, TamperFeature callback) {
    this.cardreader = cardreader;
    this.callback = callback;
  }
}
