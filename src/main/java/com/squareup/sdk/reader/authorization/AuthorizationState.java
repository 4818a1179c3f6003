package com.squareup.sdk.reader.authorization;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.sdk.reader.internal.InternalSdkHelper;

/** A description of the client's current authorization status. */
public final class AuthorizationState {
  /**
   * An authorized state always carries a non-null location, which is all isAuthorized() checks. A
   * null location is rejected here.
   */
  public static @NonNull AuthorizationState newAuthorizedState(@NonNull Location location,
      boolean canDeauthorize) {
    InternalSdkHelper.nonNull(location, "location");
    return new AuthorizationState(location, canDeauthorize, false /* authorizationInProgress */);
  }

  /**
   * Both the unauthorized and in-progress states have no location; the unauthorized state reports
   * canDeauthorize as true and the in-progress state reports it as false.
   */
  public static @NonNull AuthorizationState newUnauthorizedState() {
    return new AuthorizationState(null /* location */,
        true /* canDeauthorize */,
        false /* authorizationInProgress */);
  }

  public static @NonNull AuthorizationState newInProgressState() {
    return new AuthorizationState(null /* location */,
        false /* canDeauthorize */,
        true /* authorizationInProgress */);
  }

  private final @Nullable Location location;
  private final boolean canDeauthorize;
  private final boolean authorizationInProgress;

  private AuthorizationState(@Nullable Location location,
      boolean canDeauthorize,
      boolean authorizationInProgress) {
    this.location = location;
    this.canDeauthorize = canDeauthorize;
    this.authorizationInProgress = authorizationInProgress;
  }

  /**
   * @return true if there is an authorized location.
   */
  public boolean isAuthorized() {
    // Authorization is derived from the location rather than stored separately, so the two cannot
    // disagree.
    return location != null;
  }

  /**
   * Indicates whether an authorization request is in progress.
   *
   * @return Whether an authorization request is in progress.
   */
  public boolean isAuthorizationInProgress() {
    return authorizationInProgress;
  }

  /**
   * @return true if deauthorize() can be called.
   */
  public boolean canDeauthorize() {
    return canDeauthorize;
  }

  /**
   * @return the authorized {@link Location}
   * @throws IllegalStateException if {@link #isAuthorized()} returns false
   */
  public @NonNull Location getAuthorizedLocation() throws IllegalStateException {
    if (!isAuthorized()) {
      throw new IllegalStateException(
          "Cannot call getLocation() when isAuthorized() returns false");
    }
    return location;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    AuthorizationState that = (AuthorizationState) o;

    if (canDeauthorize != that.canDeauthorize) return false;
    if (authorizationInProgress != that.authorizationInProgress) return false;
    // The location comparison handles null, so any two unauthorized states compare equal.
    return location != null ? location.equals(that.location) : that.location == null;
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares. For example, no location, canDeauthorize
    // true and not in progress gives (0*31+1)*31+0 = 31.
    int result = location != null ? location.hashCode() : 0;
    result = 31 * result + (canDeauthorize ? 1 : 0);
    result = 31 * result + (authorizationInProgress ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "AuthorizationState{" +
        "location=" + location +
        ", canDeauthorize=" + canDeauthorize +
        ", authorizationInProgress=" + authorizationInProgress +
        '}';
  }
}
