// Stands in for the card reader native library's static SWIG module class (com.squareup.cardreader.lcr) of
// the reader library's timers, which run on the app's side, which no registry serves: the calls the V2
// timer api makes.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.TimerApi;

public final class TimerNative {
  private TimerNative() {
  }

  public static SWIGTYPE_p_crs_timer_api_t initialize_timer_api(TimerApi callback) {
    return new SWIGTYPE_p_crs_timer_api_t(callback);
  }

  /** Calls the native function a timer names; the stand-in reader starts no timers, so none is named. */
  public static void on_timer_expired(long methodPtr, long contextPtr, long timerId) {
  }
}
