package com.squareup.core.location;

import android.location.Location;

import androidx.annotation.Nullable;

import com.squareup.persistent.Persistent;

import java.util.concurrent.Executor;

import shadow.com.google.gson.Gson;
import shadow.timber.log.Timber;

/** A persistent store for a single Location. */
public class LastBestLocationStore {
  private final Gson gson;
  private final Persistent<String> delegate;
  private final Executor fileThreadExecutor;
  /**
   * Separates "file not read yet" from "read, and nothing stored", so a stored null is not re-read
   * on every get().
   */
  private boolean locationSet = false;
  private Location location;

  public LastBestLocationStore(Gson gson,
      Persistent<String> delegate,
      Executor fileThreadExecutor
  ) {
    this.gson = gson;
    this.delegate = delegate;
    this.fileThreadExecutor = fileThreadExecutor;
  }

  /**
   * Return the cached Location, if any.
   */
  synchronized public @Nullable Location get() {
    if (!locationSet) {
      // The first get() blocks the calling thread on a synchronous file read.
      location = locationFromString(delegate.getSynchronous());
      locationSet = true;
    }
    return location;
  }

  /**
   * Replace the cached Location.
   *
   * If the update is unchanged from the cache, drops the update. Otherwise, updates
   * the in-memory location and saves a JSON representation on the file thread executor.
   */
  synchronized public void set(Location location) {
    // This compares identity, so only the same instance is dropped. An equal but distinct Location
    // still triggers a write.
    if (locationSet && this.location == location) {
      return;
    }
    locationSet = true;
    this.location = location;
    // Memory is updated first so get() sees the new value at once. The file write happens later on
    // the executor.
    fileThreadExecutor.execute(() -> delegate.setSynchronous(locationToString(location)));
  }

  /**
   * A gson class for our subset of Location's properties.
   */
  static class LocationStruct {
    /**
     * These field names are the JSON keys. Renaming one makes existing files unreadable, and they
     * then load as null.
     */
    final double latitude;
    final double longitude;
    final float accuracy;
    final String provider;
    final long time;

    LocationStruct(Location location) {
      latitude = location.getLatitude();
      longitude = location.getLongitude();
      accuracy = location.getAccuracy();
      provider = location.getProvider();
      time = location.getTime();
    }

    Location toLocation() {
      // Only these five properties round-trip. elapsedRealtimeNanos stays 0, so the comparer falls
      // back to getTime() for restored fixes.
      Location out = new Location(provider);
      out.setAccuracy(accuracy);
      out.setLatitude(latitude);
      out.setLongitude(longitude);
      out.setTime(time);
      return out;
    }
  }

  private String locationToString(Location location) {
    if (location == null) {
      return null;
    }
    return gson.toJson(new LocationStruct(location));
  }


  private Location locationFromString(String string) {
    if (string == null) {
      return null;
    }
    try {
      LocationStruct struct = gson.fromJson(string, LocationStruct.class);
      return struct.toLocation();
    } catch (Throwable ex) {
      Timber.d("Ignoring incompatible JSON: %s", string);
      return null;
    }
  }
}
