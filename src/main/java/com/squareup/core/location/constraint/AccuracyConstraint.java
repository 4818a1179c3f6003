package com.squareup.core.location.constraint;

import android.location.Location;

/** The fix is accurate to the given number of meters or better. */
public class AccuracyConstraint implements LocationConstraint {
  private final float maxAccuracyMeters;

  public AccuracyConstraint(float maxAccuracyMeters) {
    this.maxAccuracyMeters = maxAccuracyMeters;
  }

  @Override public boolean isSatisfied(Location location) {
    return location.getAccuracy() <= maxAccuracyMeters;
  }
}
