package com.squareup.location;

import android.location.Location;

import androidx.annotation.Nullable;

import com.squareup.core.location.LastBestLocationStore;
import com.squareup.core.location.comparer.LocationComparer;

import javax.inject.Inject;

/** The last best location kept on this device, while it is still a valid one. */
public class ValidatedLocationCacheProvider {
  private final LastBestLocationStore store;
  private final LocationComparer comparer;

  @Inject public ValidatedLocationCacheProvider(LastBestLocationStore store,
      LocationComparer comparer) {
    this.store = store;
    this.comparer = comparer;
  }

  /** Null when nothing is kept, or when the kept location no longer meets the constraints. */
  @Nullable public Location getLatestLocation() {
    Location location = store.get();
    return comparer.isValidLocation(location) ? location : null;
  }
}
