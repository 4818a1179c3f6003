package com.squareup.core.location.comparer;

import android.location.Location;

import androidx.annotation.Nullable;

import com.squareup.core.location.constraint.AccuracyConstraint;
import com.squareup.core.location.constraint.BuggyNaNConstraint;
import com.squareup.core.location.constraint.CompositeLocationConstraint;
import com.squareup.core.location.constraint.LocationConstraint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A helper class for comparing and choosing among locations.
 * <p>
 * Locations must satisfy given constraints to be considered valid.
 * <p>
 * By default it also applies these constraints:
 * <ul>
 *   <li>{@link BuggyNaNConstraint}</li>
 *   <li>{@link AccuracyConstraint} with 200 meters</li>
 * </ul>
 */
public class LocationComparer {

  /**
   * Built-in accuracy limit in meters, applied to every comparer.
   */
  public static final float MIN_ACCURACY = 200;
  /**
   * 60 * 1000 = 60000 ms, one minute.
   */
  public static final long TIME_DELTA_THRESHOLD_MS = 60 * 1000;

  private final CompositeLocationConstraint constraints;

  public LocationComparer(LocationConstraint... constraints) {
    List<LocationConstraint> constraintList = new ArrayList<>();
    constraintList.add(new BuggyNaNConstraint());
    constraintList.add(new AccuracyConstraint(MIN_ACCURACY));

    // Caller constraints go after the built-in NaN and accuracy constraints. All of them must
    // pass.
    Collections.addAll(constraintList, constraints);
    this.constraints = new CompositeLocationConstraint(
        constraintList.toArray(new LocationConstraint[constraintList.size()]));
  }

  /**
   * Returns the location most suited for use based on a variety of criteria such as age and
   * accuracy.
   *
   * @return The best of the provided locations.
   */
  public Location getBestLocation(Location... locations) {
    Location bestLocation = null;
    // Null and invalid entries are skipped. With no valid entry, or an empty array, the result is
    // null.
    for (Location location : locations) {
      if (isBetterLocation(bestLocation, location)) {
        bestLocation = location;
      }
    }
    return bestLocation;
  }

  /**
   * Returns true if the "location" is more suited for use than "older" based on a variety of
   * criteria such as age and accuracy.
   */
  boolean isBetterLocation(@Nullable Location older, Location location) {
    if (!isValidLocation(location)) {
      return false;
    }

    // Any valid location beats having none.
    if (older == null) {
      return true;
    }

    long timeDelta;
    // Elapsed-realtime is used only when both fixes carry it. It is immune to wall-clock changes.
    // A difference of 5_000_000_000 ns becomes 5000 ms.
    if (location.getElapsedRealtimeNanos() != 0L
        && older.getElapsedRealtimeNanos() != 0L) {
      timeDelta = (location.getElapsedRealtimeNanos() - older.getElapsedRealtimeNanos()) / 1_000_000;
    } else {
      // Wall-clock fallback when either fix has no elapsed-realtime value, which reads as 0.
      timeDelta = location.getTime() - older.getTime();
    }

    // For example, a delta of 61000 ms wins outright and -61000 ms loses outright. Anything in
    // between goes on to the accuracy checks.
    boolean isSignificantlyNewer = timeDelta > TIME_DELTA_THRESHOLD_MS;
    boolean isSignificantlyOlder = timeDelta < -TIME_DELTA_THRESHOLD_MS;
    boolean isNewer = timeDelta > 0;

    // If it's been more than one minute since the current location, use the new location
    // because the user has likely moved.
    if (isSignificantlyNewer) {
      return true;
    }

    // If the new location is more than one minute older, it must be worse
    if (isSignificantlyOlder) {
      return false;
    }

    // Check whether the new location fix is more, equally or less accurate
    int accuracyDelta = (int) (location.getAccuracy() - older.getAccuracy());
    boolean isLessAccurate = accuracyDelta == 0;
    boolean isMoreAccurate = accuracyDelta < 0;

    // Check if the old and new location are from the same provider
    boolean isFromSameProvider = isSameProvider(location.getProvider(), older.getProvider());

    // Determine location quality using a combination of provider, timeliness, and accuracy
    if (isMoreAccurate) {
      return true;
    } else if (isNewer && isLessAccurate) {
      return true;
    } else if (isNewer && isFromSameProvider) {
      return true;
    }

    return false;
  }

  public boolean isValidLocation(@Nullable Location location) {
    // Null is never valid.
    return location != null && constraints.isSatisfied(location);
  }

  /**
   * Checks whether two providers are the same.
   */
  private boolean isSameProvider(String provider1, String provider2) {
    // Two null providers count as the same provider.
    if (provider1 == null) {
      return provider2 == null;
    }
    return provider1.equals(provider2);
  }
}
