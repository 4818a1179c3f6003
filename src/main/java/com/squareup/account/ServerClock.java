package com.squareup.account;

import android.annotation.SuppressLint;

import com.squareup.logging.RemoteLogger;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.util.Clock;

import io.reactivex.Observable;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * Estimates the correct "now" time in a way that protects against user fudging the system clock.
 */
public class ServerClock implements Scoped {

  // Differences below one minute between the estimate and the system clock are disregarded.
  private static final long THRESHOLD_MILLIS = 60 * 1000;

  private final Observable<Long> serverTimeMinusElapsedRealtime;
  private final Clock clock;

  /**
   * A bootTime according to server, i.e. the server time when elapsedRealtime is 0.
   *
   * Initially set to a guess based on current local time, and later replaced by the values
   * emitted from serverTimeMinusElapsedRealtime.
   */
  private final AtomicLong bootTimeMillis;

  /** The value of the clock when the estimated time is negative. */
  private static final long UNRELIABLE_CLOCK_TIME = 0;

  private final RemoteLogger logger;

  public ServerClock(Observable<Long> serverTimeMinusElapsedRealtime, Clock clock,
      RemoteLogger logger) {
    this.serverTimeMinusElapsedRealtime = serverTimeMinusElapsedRealtime;
    this.clock = clock;
    this.logger = logger;
    // Until the server emits, boot time comes from the local clock. For example, 1,000,000 wall
    // minus 400,000 elapsed gives 600,000, so the estimate equals system time.
    bootTimeMillis = new AtomicLong(clock.getCurrentTimeMillis() - clock.getElapsedRealtime());
  }

  /**
   * The subscription is disposed when the scope exits.
   */
  @Override public void onEnterScope(MortarScope scope) {
    MortarScopes.disposeOnExit(scope, serverTimeMinusElapsedRealtime
        .subscribe(serverTimeMillis -> {
          AndroidMainThreadEnforcer.checkMainThread();
          bootTimeMillis.set(serverTimeMillis);
        }));
  }

  @SuppressLint("DefaultLocale")
  public Date getCurrentTime() {
    long fakeNow = clock.getCurrentTimeMillis();
    // For example, boot 600,000 plus elapsed 450,000 gives 1,050,000. A system clock reading
    // 1,020,000 is only 30,000 ms off, so the system time is used.
    long estimatedClientTime = bootTimeMillis.get() + clock.getElapsedRealtime();

    if (Math.abs(estimatedClientTime - fakeNow) < THRESHOLD_MILLIS) {
      // User and server time are close enough.
      estimatedClientTime = fakeNow;
    }
    // A negative estimate is logged and mapped to the epoch instead of building a negative Date.
    if (estimatedClientTime < 0) {
      RuntimeException e = new IllegalStateException(
          "Unexpected system clock value: " + fakeNow);
      String message = String.format("currentTimeMillis: %d, elapsedRealtime: %d",
          clock.getCurrentTimeMillis(), clock.getElapsedRealtime());
      logger.w(e, message);
      return new Date(UNRELIABLE_CLOCK_TIME);
    }
    return new Date(estimatedClientTime);
  }

  @Override public void onExitScope() {

  }
}
