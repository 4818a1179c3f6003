package com.squareup.core.location.constraint;

import android.location.Location;

/** Some devices report fixes whose coordinates are NaN; those are not locations. */
public class BuggyNaNConstraint implements LocationConstraint {
  @Override public boolean isSatisfied(Location location) {
    return !Double.isNaN(location.getLatitude()) && !Double.isNaN(location.getLongitude());
  }
}
