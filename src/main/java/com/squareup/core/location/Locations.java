package com.squareup.core.location;

import android.location.Location;

import java.util.Locale;

/** Helpers for {@link Location}s. */
public final class Locations {
  private Locations() {
  }

  /** The fix's provider, coordinates, accuracy and time, for logs. */
  public static String getLocationString(Location location) {
    return String.format(Locale.US, "%s (%.6f, %.6f) +/-%.0fm at %d", location.getProvider(),
        location.getLatitude(), location.getLongitude(), location.getAccuracy(),
        location.getTime());
  }
}
