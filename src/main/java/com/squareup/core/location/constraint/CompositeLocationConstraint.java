/*
 * Combines constraints with logical AND over the array it was given.
 */
package com.squareup.core.location.constraint;

import android.location.Location;

/** Satisfied when every one of its constraints is. */
public class CompositeLocationConstraint implements LocationConstraint {
  private final LocationConstraint[] constraints;

  public CompositeLocationConstraint(LocationConstraint... constraints) {
    this.constraints = constraints;
  }

  @Override public boolean isSatisfied(Location location) {
    // Stops at the first unsatisfied constraint; an empty array is satisfied by any location.
    for (LocationConstraint constraint : constraints) {
      if (!constraint.isSatisfied(location)) return false;
    }
    return true;
  }
}
