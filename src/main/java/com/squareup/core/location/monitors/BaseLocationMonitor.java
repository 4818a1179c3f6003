/*
 * Shared base for location monitors. One internal listener is registered with the gps, network and
 * passive providers and stores the newest fix from each. After each fix it asks the
 * LocationComparer to pick the best of the current location and those stored fixes. Subclasses
 * decide through isSingleShot whether updates stop after the first usable pick, and receive each
 * pick through notifyLocationChanged. The permission, settings and provider checks are thin
 * queries on Android APIs.
 */
package com.squareup.core.location.monitors;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.squareup.core.location.Locations;
import com.squareup.core.location.comparer.LocationComparer;
import com.squareup.core.location.providers.LocationProvider;
import com.squareup.logging.RemoteLog;
import com.squareup.systempermissions.SystemPermission;

import shadow.timber.log.Timber;

/**
 * Common functionality for location monitors.
 */
public abstract class BaseLocationMonitor implements LocationMonitor {

  /**
   * Provider name matched in the listener, so fused fixes get their own slot instead of being
   * logged as unknown.
   */
  private static final String FUSED_PROVIDER = "fused";

  protected final Context context;

  protected final LocationProvider gpsProvider;
  protected final LocationProvider networkProvider;
  protected final LocationProvider passiveProvider;

  protected final LocationManager locationManager;

  protected final LocationComparer locationComparer;

  /**
   * Newest fix from each provider; each one stays a candidate on every later comparison until the
   * next fix from that provider replaces it.
   */
  private Location lastGps;
  private Location lastNetwork;
  private Location lastPassive;
  private Location lastFused;
  protected Location currentLocation;

  protected final LocationListener internalListener;

  public BaseLocationMonitor(Context context,
      LocationProvider gpsProvider, LocationProvider networkProvider,
      LocationProvider passiveProvider, LocationManager locationManager, LocationComparer locationComparer) {
    this.context = context;
    this.gpsProvider = gpsProvider;
    this.networkProvider = networkProvider;
    this.passiveProvider = passiveProvider;
    this.locationManager = locationManager;
    this.locationComparer = locationComparer;

    // A single listener instance, so removeUpdates can unregister exactly the object the providers
    // were given.
    internalListener = new InternalLocationListener();

    // getBestLastKnownLocation returns this same field, which is still null here, so unless a
    // subclass overrides that method the monitor starts with no location.
    this.currentLocation = getBestLastKnownLocation();
  }

  @Override public boolean hasPermission() {
    return SystemPermission.LOCATION.hasPermission(context);
  }

  @Override public boolean isEnabled() {
    try {
      int locationMode =
          Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
      // Any mode other than off, including battery saving or device-only, counts as enabled; a
      // missing setting is logged and reported as disabled.
      return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    } catch (Settings.SettingNotFoundException e) {
      RemoteLog.w(e, "Could not find location settings");
    }
    return false;
  }

  /**
   * Unreliable! OS-level state for the provider may not match the location helper state.
   */
  @Override public boolean isNetworkEnabled() {
    try {
      return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    } catch (IllegalArgumentException e) {
      // `isProviderEnabled` can throw an IllegalArgumentException, even though
      // it looks like a boolean method.
      return false;
    }
  }

  /**
   * Unreliable! OS-level state for the provider may not match the location helper state.
   */
  @Override public boolean isGpsEnabled() {
    try {
      return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    } catch (IllegalArgumentException e) {
      // `isProviderEnabled` can throw an IllegalArgumentException, even though
      // it looks like a boolean method.
      return false;
    }
  }

  @Override public Location getBestLastKnownLocation() {
    return currentLocation;
  }

  protected void requestLocationUpdates() {
    Timber.d("Requesting location updates from network and gps");
    // All three providers share one minimum interval, 60000 ms unless a subclass overrides
    // getMinTime, and deliver to the same internal listener.
    final long minTime = getMinTime();
    networkProvider.requestLocationUpdate(internalListener, minTime);
    gpsProvider.requestLocationUpdate(internalListener, minTime);
    passiveProvider.requestLocationUpdate(internalListener, minTime);
  }

  protected void removeUpdates() {
    Timber.d("Stopping location updates until requested again");
    // Only touch the LocationManager while the location permission is held
    if (hasPermission()) {
      locationManager.removeUpdates(internalListener);
    }
    // Provider-side requests are cleared whether or not permission is held.
    gpsProvider.removeUpdates();
    networkProvider.removeUpdates();
    passiveProvider.removeUpdates();
  }

  protected long getMinTime() {
    return 60000L;
  }

  protected abstract boolean isSingleShot();

  protected abstract void notifyLocationChanged(Location currentLocation);

  private class InternalLocationListener implements LocationListener {
    @Override public void onLocationChanged(Location location) {
      Timber.d("received location: %s", Locations.getLocationString(location));
      // A fix with a null provider skips the switch and is stored in no slot, so the comparison
      // below only reconsiders fixes already held.
      String provider = location.getProvider();
      if (provider != null) {
        switch(provider) {
          case LocationManager.GPS_PROVIDER:
            lastGps = location;
            break;
          case LocationManager.NETWORK_PROVIDER:
            lastNetwork = location;
            break;
          case LocationManager.PASSIVE_PROVIDER:
            lastPassive = location;
            break;
          case FUSED_PROVIDER:
            lastFused = location;
            break;
          default:
            RemoteLog.w(new IllegalArgumentException(
                "Location from unknown provider: " + provider));
            // Returning here skips the recomputation, so fixes from unknown providers never affect
            // currentLocation.
            return;
        }
      }

      // Candidates are checked in order, and a later one replaces the pick only if
      // isBetterLocation says so, so the current location wins ties; null or constraint-failing
      // slots are skipped. Example: a gps fix 90 s newer than the current one replaces it whatever
      // its accuracy, since 90000 ms exceeds the 60000 ms threshold.
      currentLocation = locationComparer.getBestLocation(
          currentLocation, lastGps, lastNetwork, lastPassive, lastFused);

      if (currentLocation != null) {
        // Single-shot monitors stop listening before notifying, so updates are already removed
        // when the subclass is called.
        if (isSingleShot()) {
          removeUpdates();
        }
        notifyLocationChanged(currentLocation);
      }
    }

    @Override public void onStatusChanged(String provider, int status, Bundle extras) {
      String state;
      if (status == android.location.LocationProvider.TEMPORARILY_UNAVAILABLE) {
        state = "Temporarily Unavailable";
      } else if (status == android.location.LocationProvider.OUT_OF_SERVICE) {
        state = "Out of Service";
      } else {
        // Any status other than the two named codes is logged as available.
        state = "Available";
      }
      Timber.d("status changed: %s for provider %s", state, provider);
    }

    @Override public void onProviderEnabled(String provider) {
      Timber.d("onProviderEnabled: %s", provider);
    }

    @Override public void onProviderDisabled(String provider) {
      Timber.d("onProviderDisabled: %s", provider);
    }
  }
}
