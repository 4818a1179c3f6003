/*
 * Keeps a continuous location watch alive for as long as its Mortar scope lives, publishing each
 * location the base monitor reports. start and pause flip a running flag, so updates are
 * registered and removed at most once per change however often they are called. setInterval
 * switches between full-speed updates and the base class's usual minimum time, and re-registers
 * while running so the change takes hold at once. Each reported location is written to the store
 * before subscribers of onLocation see it.
 */
package com.squareup.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.core.location.LastBestLocationStore;
import com.squareup.core.location.comparer.LocationComparer;
import com.squareup.core.location.monitors.BaseLocationMonitor;
import com.squareup.core.location.monitors.ContinuousLocationMonitor;
import com.squareup.core.location.monitors.LocationInterval;
import com.squareup.core.location.providers.LocationProvider;

import io.reactivex.Observable;

import shadow.mortar.MortarScope;

/**
 * Follows the device's location through Android's own location providers (GPS, network,
 * passive) while its scope lives. Each new best location is kept in the last best location
 * store and emitted.
 */
public class AndroidGeoLocationMonitor extends BaseLocationMonitor
    implements ContinuousLocationMonitor {
  private final LastBestLocationStore lastBestLocationStore;
  /**
   * A relay replays nothing, so a subscriber gets only the locations reported after it subscribes.
   */
  private final PublishRelay<Location> locations = PublishRelay.create();
  /**
   * Guards start and pause so that repeated calls neither register twice nor remove updates that
   * were never requested.
   */
  private boolean running;
  /**
   * Read by getMinTime each time updates are requested, so changing it alone has no effect until
   * the next request.
   */
  private boolean fullSpeed;

  public AndroidGeoLocationMonitor(Context context, LocationProvider gpsProvider,
      LocationProvider networkProvider, LocationProvider passiveProvider,
      LocationManager locationManager, LocationComparer locationComparer,
      LastBestLocationStore lastBestLocationStore) {
    super(context, gpsProvider, networkProvider, passiveProvider, locationManager,
        locationComparer);
    this.lastBestLocationStore = lastBestLocationStore;
  }

  @Override public void onEnterScope(MortarScope scope) {
    start();
  }

  @Override public void onExitScope() {
    pause();
  }

  @Override public void start() {
    // Already running: a second start must not add a second registration.
    if (running) return;
    running = true;
    requestLocationUpdates();
  }

  @Override public void pause() {
    if (!running) return;
    running = false;
    removeUpdates();
  }

  @Override public boolean isRunning() {
    return running;
  }

  @Override public Observable<Location> onLocation() {
    return locations;
  }

  /** Null asks for updates at full speed; any interval goes back to the usual period. */
  @Override public void setInterval(@Nullable LocationInterval interval) {
    fullSpeed = interval == null;
    // While paused only the flag changes; the next start requests updates with the new minimum
    // time.
    if (running) {
      removeUpdates();
      requestLocationUpdates();
    }
  }

  @Override protected long getMinTime() {
    // A minimum time of 0 ms asks Android to deliver updates as often as the providers produce
    // them.
    return fullSpeed ? 0L : super.getMinTime();
  }

  @Override protected boolean isSingleShot() {
    return false;
  }

  @Override protected void notifyLocationChanged(Location currentLocation) {
    // Stored first, so a subscriber that reads the store while handling the emission sees this
    // same location.
    lastBestLocationStore.set(currentLocation);
    locations.accept(currentLocation);
  }
}
