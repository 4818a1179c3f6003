package com.squareup.core.location.constraint;

import android.location.Location;

/** A condition a location must meet to be used. */
public interface LocationConstraint {
  boolean isSatisfied(Location location);
}
