/*
 * Builds the app's single continuous location monitor from three Android providers that share one
 * LocationManager. The GPS provider also gets analytics, the clock and the main-thread enforcer;
 * the network and passive providers need only the manager and their provider name.
 */
package com.squareup.location;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.squareup.analytics.Analytics;
import com.squareup.core.location.LastBestLocationStore;
import com.squareup.core.location.comparer.LocationComparer;
import com.squareup.core.location.monitors.ContinuousLocationMonitor;
import com.squareup.core.location.providers.GpsProvider;
import com.squareup.core.location.providers.SimpleLocationProvider;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.util.Clock;

import dagger.Provides;

/** The device's location, from Android's own location providers. */
@dagger.Module
public abstract class AndroidGeoProdLocationModule {
  /**
   * One monitor per app scope, so the running flag and the interval set by one caller hold for
   * every other caller.
   */
  @Provides @SingleIn(AppScope.class)
  static ContinuousLocationMonitor provideContinuousLocationMonitor(Application application,
      Analytics analytics, Clock clock, @Main ThreadEnforcer mainThreadEnforcer,
      LocationComparer locationComparer, LastBestLocationStore lastBestLocationStore) {
    // Fetched from the application context and handed both to each provider and to the monitor.
    LocationManager locationManager =
        (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
    return new AndroidGeoLocationMonitor(application,
        new GpsProvider(application, locationManager, analytics, clock, mainThreadEnforcer),
        new SimpleLocationProvider(application, locationManager, LocationManager.NETWORK_PROVIDER),
        new SimpleLocationProvider(application, locationManager, LocationManager.PASSIVE_PROVIDER),
        locationManager, locationComparer, lastBestLocationStore);
  }
}
