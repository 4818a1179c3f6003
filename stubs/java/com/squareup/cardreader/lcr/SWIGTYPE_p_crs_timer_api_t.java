// Stands in for the card reader native library's opaque pointer to the V2 timer api (SWIG's
// SWIGTYPE_p_ class), which no registry serves: the Java object that runs the library's timers.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.TimerApi;

public final class SWIGTYPE_p_crs_timer_api_t {
  final TimerApi callback;

  SWIGTYPE_p_crs_timer_api_t(TimerApi callback) {
    this.callback = callback;
  }
}
