// Stands in for the card reader native library's generated binding (com.squareup.cardreader.lcr) of
// the reader library's timers, which run on the app's side, which no registry serves: the calls the app's features make, as an interface LcrModule binds.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.TimerApiLegacy;

public interface TimerNativeInterface {
  SWIGTYPE_p_cr_timer_api_t timer_initialize(TimerApiLegacy callback);
}
