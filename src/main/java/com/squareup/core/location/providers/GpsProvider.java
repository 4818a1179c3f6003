/*
 * Adapts the device GPS location provider to the LocationProvider interface and corrects fixes
 * whose timestamps run ahead of the clock. Requesting updates registers an NMEA listener and an
 * internal LocationListener as a pair. The NMEA side passes parsed sentence times to the internal
 * listener, which keeps the latest one. When a GPS fix arrives more than a minute ahead of the
 * clock, the internal listener replaces the fix's time with that stored NMEA time, then forwards
 * the fix to the caller's listener. Availability is fixed at construction, and the location
 * permission is checked on each call.
 */
package com.squareup.core.location.providers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.squareup.analytics.Analytics;
import com.squareup.core.location.Locations;
import com.squareup.eventstream.v1.EventStream;
import com.squareup.eventstream.v1.EventStreamEvent;
import com.squareup.systempermissions.SystemPermission;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.util.Clock;

import java.util.Calendar;

import shadow.timber.log.Timber;

/**
 * {@link LocationProvider} wrapper for Device GPS provider.
 */
public class GpsProvider implements LocationProvider {
  private final Context context;
  private final LocationManager locationManager;
  /**
   * Computed once in the constructor; later calls never re-query the manager's provider list.
   */
  private final boolean available;
  private final InternalGpsListener internalListener;
  private final NMEAEventListener nmeaListener;
  private final Analytics analytics;
  private final Clock clock;

  /**
   * Null until requestLocationUpdate passes its checks; the internal callbacks forward to it
   * without a null check, so updates must be requested before any callback arrives.
   */
  private LocationListener externalListener;
  /**
   * Limits the analytics report to at most one wrong-timestamp event per provider instance.
   */
  private boolean loggedInvalidTimestamp = false;

  public GpsProvider(Context context, LocationManager locationManager, Analytics analytics,
      Clock clock, ThreadEnforcer mainThreadEnforcer) {
    this.context = context;
    this.locationManager = locationManager;
    this.available = locationManager.getAllProviders()
        .contains(LocationManager.GPS_PROVIDER);
    this.internalListener = new InternalGpsListener();
    this.nmeaListener = new NMEAEventListener(internalListener, mainThreadEnforcer);
    this.analytics = analytics;
    this.clock = clock;
  }

  @Override public Location getLastKnownLocation() {
    if (available && SystemPermission.LOCATION.hasPermission(context)) {
      return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }
    return null;
  }

  @Override public void requestLocationUpdate(LocationListener listener, long period, float minDistance) {
    // Missing GPS or missing permission returns quietly before the null check, so a null listener
    // only throws when both conditions pass.
    if (!available || !SystemPermission.LOCATION.hasPermission(context)) {
      return;
    }
    if (listener == null) {
      throw new NullPointerException("externalListener must not be null!");
    }

    this.externalListener = listener;
    // Both listeners are registered for this one request, and removeUpdates unregisters the same
    // pair.
    LocationManagerKt.addNmeaListener(locationManager, nmeaListener);
    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
        period, minDistance, internalListener);
  }

  @Override public void requestLocationUpdate(LocationListener listener, long period) {
    requestLocationUpdate(listener, period, 0F);
  }

  @Override public void removeUpdates() {
    // Without permission nothing is unregistered, including the NMEA listener.
    if (!SystemPermission.LOCATION.hasPermission(context)) {
      return;
    }
    LocationManagerKt.removeNmeaListener(locationManager, nmeaListener);
    locationManager.removeUpdates(internalListener);
  }

  private class InternalGpsListener implements LocationListener, NMEAEventListener.Listener {
    /**
     * Latest NMEA time received; the first future-dated fix consumes and clears it, so one
     * sentence time corrects at most one fix.
     */
    private Calendar nmeaTime;
    /**
     * 60 * 1000 = 60000 ms, one minute of allowed lead over the clock.
     */
    private static final int FUTURE_THRESHOLD_MS = 60 * 1000;

    @Override public void onLocationChanged(Location location) {
      Timber.d("GPS location update: %s", Locations.getLocationString(location));
      // A future fix with no stored NMEA time is forwarded unchanged.
      if (inTheFuture(location)) {
        if (nmeaTime != null) {
          Timber.d("GPS fix from the future, adjust to NMEA: %s", nmeaTime.getTime());
          if (!loggedInvalidTimestamp) {
            analytics.logEvent(new WrongLocationTimestampEvent());
            loggedInvalidTimestamp = true;
          }
          // Example: with the clock at 100000 ms and a fix stamped 170000 ms, the fix takes the
          // stored NMEA time before it is forwarded.
          location.setTime(nmeaTime.getTimeInMillis());
          nmeaTime = null;
        }
      }
      externalListener.onLocationChanged(location);
    }

    /**
     * Compares wall time, not elapsed realtime. With the clock at 100000 ms, a fix at 170000 ms
     * exceeds 160000 and counts as future.
     */
    private boolean inTheFuture(Location location) {
      return location.getTime() > clock.getCurrentTimeMillis() + FUTURE_THRESHOLD_MS;
    }

    @Override public void gotNMEADate(Calendar nmeaDate) {
      // Overwrites any earlier value, so only the newest sentence time is kept.
      nmeaTime = nmeaDate;
    }

    @Override public void onStatusChanged(String providerName, int status, Bundle extras) {
      externalListener.onStatusChanged(providerName, status, extras);
    }

    @Override public void onProviderEnabled(String providerName) {
      externalListener.onProviderEnabled(providerName);
    }

    @Override public void onProviderDisabled(String providerName) {
      externalListener.onProviderDisabled(providerName);
    }
  }

  /**
   * Error-type event sent through analytics the first time a fix's time is replaced.
   */
  private static class WrongLocationTimestampEvent extends EventStreamEvent {
    private WrongLocationTimestampEvent() {
      super(EventStream.Name.ERROR, "Wrong location timestamp");
    }
  }
}
