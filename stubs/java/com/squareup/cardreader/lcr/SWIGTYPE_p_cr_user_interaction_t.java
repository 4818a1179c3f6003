// Stands in for the card reader native library's opaque pointer to the native user interaction feature (SWIG's
// SWIGTYPE_p_ class), which no registry serves: the reader it belongs to and the Java object the
// feature calls back.
package com.squareup.cardreader.lcr;

public final class SWIGTYPE_p_cr_user_interaction_t {
  final SWIGTYPE_p_cr_cardreader_t cardreader;
  boolean freed;

  SWIGTYPE_p_cr_user_interaction_t(SWIGTYPE_p_cr_cardreader_t cardreader) {
    this.cardreader = cardreader;
  }
}
