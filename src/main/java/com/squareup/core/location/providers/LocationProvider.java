package com.squareup.core.location.providers;

import android.location.Location;
import android.location.LocationListener;

/** One source of location fixes (GPS, network, passive). */
public interface LocationProvider {
  /** The source's last fix, or null when it has none or may not be asked. */
  Location getLastKnownLocation();

  /** Sends the source's fixes to listener, at most one per period milliseconds. */
  void requestLocationUpdate(LocationListener listener, long period);

  void requestLocationUpdate(LocationListener listener, long period, float minDistance);

  /** Stops the updates requested earlier. */
  void removeUpdates();
}
