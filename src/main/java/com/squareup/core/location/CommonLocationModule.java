/*
 * Supplies the location bindings: a nullable Location read from the validated location cache, an
 * app-scoped LastBestLocationStore backed by a string file in the data directory and written on
 * the file thread, and an app-scoped LocationComparer that adds a max-age check to the comparer's
 * own constraints.
 */
package com.squareup.core.location;

import android.location.Location;

import androidx.annotation.Nullable;

import com.squareup.core.location.comparer.LocationComparer;
import com.squareup.core.location.constraint.LocationConstraint;
import com.squareup.core.location.constraint.MaxAgeConstraint;
import com.squareup.core.location.monitors.ContinuousLocationMonitor;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.location.ValidatedLocationCacheProvider;
import com.squareup.persistent.PersistentFactory;
import com.squareup.thread.FileThread;
import com.squareup.util.Clock;
import com.squareup.util.Data;

import dagger.Provides;

import java.io.File;
import java.util.concurrent.Executor;

import shadow.com.google.gson.Gson;

/** Core dagger module that provides location hooks into the validated location cache */
@dagger.Module public abstract class CommonLocationModule {

  // Provide nullable Location which holds the latest location of the
  // ValidatedLocationCacheProvider
  @Provides @Nullable static Location provideLocation(ValidatedLocationCacheProvider provider) {
    // Not scoped, so each injection reads the cache again and gets null when it holds no location.
    return provider.getLatestLocation();
  }

  @Provides @SingleIn(AppScope.class) static LastBestLocationStore provideLastBestLocationPersistent(
      Gson gson,
      @Data File dataDir,
      PersistentFactory persistentFactory,
      @FileThread Executor fileThreadExecutor
  ) {
    // The store reads back whatever was saved under this file name, so renaming it leaves earlier
    // data unread.
    File file = new File(dataDir, "last-best-location");
    return new LastBestLocationStore(gson, persistentFactory.getStringFile(file), fileThreadExecutor);
  }

  @Provides @SingleIn(AppScope.class) static LocationComparer provideLocationComparer(Clock clock) {
    // MAX_LOCATION_AGE is 100 days; this joins the comparer's built-in NaN and 200 m accuracy
    // constraints.
    LocationConstraint maxAgeConstraint = new MaxAgeConstraint(clock, ContinuousLocationMonitor.MAX_LOCATION_AGE);
    return new LocationComparer(maxAgeConstraint);
  }
}
