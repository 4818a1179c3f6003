package com.squareup.core.location.monitors;

import android.location.Location;

import androidx.annotation.Nullable;

/**
 * Provides a way to get the current location.
 * Call {@link #isEnabled} before starting.
 */
public interface LocationMonitor {

  /**
   * Returns true if the app has user permission to obtain
   * location coordinates.
   */
  boolean hasPermission();

  /**
   * Should return false if location is disabled via settings.
   * Note the helper will be unable to scan, even if a user has granted
   * permission to the app using {@link #hasPermission()}
   */
  boolean isEnabled();

  /**
   * Gets the most recently received location from any provider.
   */
  @Nullable Location getBestLastKnownLocation();

  /**
   * Unreliable! OS-level state for the provider may not match
   * the location helper state.
   */
  boolean isNetworkEnabled();

  /**
   * Unreliable! OS-level state for the provider may not match
   * the location helper state.
   */
  boolean isGpsEnabled();
}
