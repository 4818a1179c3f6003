// Stands in for the card reader native library's opaque pointer to the native timer api (SWIG's
// SWIGTYPE_p_ class), which no registry serves: the reader it belongs to and the Java object the
// feature calls back.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.TimerApiLegacy;

public final class SWIGTYPE_p_cr_timer_api_t {
  final SWIGTYPE_p_cr_cardreader_t cardreader;
  final TimerApiLegacy callback;
  boolean freed;

  SWIGTYPE_p_cr_timer_api_t(SWIGTYPE_p_cr_cardreader_t cardreader, TimerApiLegacy callback) {
    this.cardreader = cardreader;
    this.callback = callback;
  }
}
