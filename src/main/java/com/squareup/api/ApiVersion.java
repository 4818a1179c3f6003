package com.squareup.api;

import android.content.Intent;

/**
 * The API version a request names in its "com.squareup.pos.API_VERSION" extra ("v2.0"). Versions
 * are declared oldest first: {@link #isAtLeast} compares declaration order. The three markers come
 * first, so no real version is below them.
 */
public enum ApiVersion {
  /** The request named no version. */
  NO_VERSION(null),
  /** The request named something that is not a version. */
  INVALID_VERSION(null),
  /** The request named a version of the right form that is not one of these. */
  UNSUPPORTED_VERSION(null),
  V1_1("v1.1"),
  V1_3("v1.3"),
  V2_0("v2.0"),
  V3_0("v3.0");

  public final String versionString;

  ApiVersion(String versionString) {
    this.versionString = versionString;
  }

  public boolean isAtLeast(ApiVersion version) {
    return ordinal() >= version.ordinal();
  }

  public static ApiVersion parse(String versionString) {
    if (versionString == null) return NO_VERSION;
    for (ApiVersion version : values()) {
      if (versionString.equals(version.versionString)) return version;
    }
    return versionString.matches("v\\d+\\.\\d+") ? UNSUPPORTED_VERSION : INVALID_VERSION;
  }

  /**
   * The result intent in the form a native caller of the given version reads. No version declared
   * here reads a form other than the current one, so the intent goes back as it is.
   */
  public static Intent downgradeResponseIntent(Intent intent, ApiVersion version) {
    return intent;
  }

  /** As {@link #downgradeResponseIntent}, for the callback URI intent of a web caller. */
  public static Intent downgradeWebResponseIntent(Intent intent, ApiVersion version) {
    return intent;
  }
}
