/*
 * Classifies the active network as WiFi, cellular, ethernet or offline, and logs that state to
 * analytics as a status event along with the previously logged state. The logging is rate-limited
 * by a cooldown. previousState and lastSentStatusMS carry over between calls. The first event sent
 * has a null previous state.
 */
package com.squareup.internet;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.VisibleForTesting;

import com.squareup.analytics.Analytics;
import com.squareup.analytics.event.v1.StatusEvent;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.util.Clock;

import javax.inject.Inject;

@SingleIn(AppScope.class)
public class RealInternetStatusMonitor implements InternetStatusMonitor {
  /**
   * Minimum time that has to pass between two logged Internet Connection status events.
   */
  @VisibleForTesting static final long COOLDOWN_DURATION_MS = 1_000; // 1 second in milliseconds.

  private final ConnectivityManager manager;
  private final Analytics analytics;
  private final Clock clock;
  private InternetConnection previousState;
  /**
   * Starts at 0, so the first call logs once elapsed realtime exceeds the cooldown.
   */
  private long lastSentStatusMS;

  @Inject RealInternetStatusMonitor(ConnectivityManager manager,
      Analytics analytics,
      Clock clock) {
    this.manager = manager;
    this.analytics = analytics;
    this.clock = clock;
  }

  @Override public void logNetworkConnectionStatus() {
    // The comparison is strict, so calls inside the cooldown are dropped, not deferred. For
    // example, with the last event at 5000 ms, a call at 6000 ms is skipped and one at 6001 ms
    // logs.
    if (clock.getElapsedRealtime() - lastSentStatusMS > COOLDOWN_DURATION_MS) {
      InternetConnection currentState = getNetworkConnection();
      analytics.logEvent(new StatusEvent("Internet Connection",
          currentState.name(), previousState != null ? previousState.name() : null));
      previousState = currentState;
      // Reads the clock again after logging, so the cooldown counts from when the event was sent.
      lastSentStatusMS = clock.getElapsedRealtime();
    }
  }

  @Override public InternetConnection getNetworkConnection() {
    NetworkInfo networkInfo = manager.getActiveNetworkInfo();
    boolean isConnected = networkInfo != null && networkInfo.isConnected();

    // A connected network of any type other than these three falls through to OFFLINE, just like
    // having no active network.
    if (isConnected) {
      int networkType = networkInfo.getType();
      if (networkType == ConnectivityManager.TYPE_WIFI) {
        return InternetConnection.WIFI;
      }
      if (networkType == ConnectivityManager.TYPE_MOBILE) {
        return InternetConnection.CELLULAR;
      }
      if (networkType == ConnectivityManager.TYPE_ETHERNET) {
        return InternetConnection.ETHERNET;
      }
    }
    return InternetConnection.OFFLINE;
  }
}
