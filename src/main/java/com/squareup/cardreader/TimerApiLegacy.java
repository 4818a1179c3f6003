package com.squareup.cardreader;

import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_timer_api_t;
import com.squareup.cardreader.lcr.TimerNativeInterface;

import java.util.concurrent.ExecutorService;

/**
 * The timers of the reader's native library, run for it on the LCR thread; a backend hands their
 * config to the library when it makes the native reader.
 */
public class TimerApiLegacy {
  /** What a backend hands the library when it makes the native reader. */
  public static class TimerConfig {
    public final SWIGTYPE_p_cr_timer_api_t timer;

    TimerConfig(SWIGTYPE_p_cr_timer_api_t timer) {
      this.timer = timer;
    }
  }

  private final ExecutorService lcrExecutor;
  private final TimerNativeInterface timerNative;
  private TimerConfig config;

  public TimerApiLegacy(ExecutorService lcrExecutor, TimerNativeInterface timerNative) {
    this.lcrExecutor = lcrExecutor;
    this.timerNative = timerNative;
  }

  /** Made once, on first use. */
  public synchronized TimerConfig getTimerConfig() {
    if (config == null) {
      config = new TimerConfig(timerNative.timer_initialize(this));
    }
    return config;
  }
}
