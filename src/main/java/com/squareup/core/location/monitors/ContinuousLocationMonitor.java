package com.squareup.core.location.monitors;

import android.location.Location;

import androidx.annotation.Nullable;

import io.reactivex.Observable;

import shadow.mortar.Scoped;

/**
 * A location monitor that can be started and paused, and emits location updates.
 */
public interface ContinuousLocationMonitor extends LocationMonitor, Scoped {

  // 100 days in milliseconds: locations are aggregated as long as they're within 100 days
  long MAX_LOCATION_AGE = 24 * 60 * 60 * 1000L * 100L;

  /**
   * Starts location component, if possible.
   */
  void start();

  /**
   * Pauses location component, if running. Current location remains available but location updates are paused.
   */
  void pause();

  /**
   * Returns whether or not the component is running.
   */
  boolean isRunning();

  /** Emits location updates. */
  Observable<android.location.Location> onLocation();

  /** Sets the interval between location requests. Set to null for no interval/full speed. */
  void setInterval(@Nullable LocationInterval interval);
}
