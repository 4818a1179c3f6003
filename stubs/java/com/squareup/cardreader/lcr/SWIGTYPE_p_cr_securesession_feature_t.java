// Stands in for the card reader native library's opaque pointer to the native secure session feature (SWIG's
// SWIGTYPE_p_ class), which no registry serves: the reader it belongs to and the Java object the
// feature calls back.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.SecureSessionFeature;

public final class SWIGTYPE_p_cr_securesession_feature_t {
  final SWIGTYPE_p_cr_cardreader_t cardreader;
  final SecureSessionFeature callback;
  boolean freed;
  byte[] kb;

  SWIGTYPE_p_cr_securesession_feature_t(SWIGTYPE_p_cr_cardreader_t cardreader, SecureSessionFeature callback) {
    this.cardreader = cardreader;
    this.callback = callback;
  }
}
