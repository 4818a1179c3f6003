/*
 * Exposes one named LocationManager provider through the LocationProvider interface and hands the
 * caller's listener straight to the manager. Whether the named type exists is decided once at
 * construction, and the permission is checked on each call. A SecurityException from requesting
 * updates is logged remotely instead of thrown.
 */
package com.squareup.core.location.providers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.squareup.logging.RemoteLog;
import com.squareup.systempermissions.SystemPermission;

public class SimpleLocationProvider implements LocationProvider {
  private final Context context;
  private final LocationManager locationManager;
  private final String type;
  private final boolean available;

  public SimpleLocationProvider(Context context, LocationManager locationManager, String type) {
    this.context = context;
    this.locationManager = locationManager;
    this.type = type;
    // If type matches no name in the manager's provider list, getLastKnownLocation returns null
    // and update requests do nothing.
    this.available = locationManager.getAllProviders()
        .contains(type);
  }

  @Override public Location getLastKnownLocation() {
    if (available && SystemPermission.LOCATION.hasPermission(context)) {
      return locationManager.getLastKnownLocation(type);
    }
    return null;
  }

  @Override public void requestLocationUpdate(LocationListener listener, long period) {
    requestLocationUpdate(listener, period, 0F);
  }

  @Override public void requestLocationUpdate(LocationListener listener, long period, float minDistance) {
    if (!available || !SystemPermission.LOCATION.hasPermission(context)) {
      return;
    }
    try {
      // The caller's listener is registered directly, with no wrapping.
      locationManager.requestLocationUpdates(type, period, minDistance, listener);
    } catch (SecurityException e) {
      RemoteLog.w(e,
          "Caught and ignored bogus SecurityException. See https://code.google.com/p/android/issues/detail?id=22036");
    }
  }

  @Override public void removeUpdates() {
    // required to call interface, noop for this provider.
  }
}
