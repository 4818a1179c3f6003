// Stands in for the card reader native library's passthrough (com.squareup.cardreader.lcr) of
// the reader library's timers, which run on the app's side, which no registry serves. The library cannot be had, so this answers as a reader that is
// present would, from the stand-in reader's state (SimulatedReader), calling the feature back at once.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.TimerApiLegacy;

public class TimerNativePassthrough implements TimerNativeInterface {
  @Override public SWIGTYPE_p_cr_timer_api_t timer_initialize(TimerApiLegacy callback) {
    return new SWIGTYPE_p_cr_timer_api_t(null, callback);
  }
}
