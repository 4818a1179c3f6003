package com.squareup.sdk.reader.internals;

/** Build constants of the Reader SDK release. */
public final class BuildConfig {
  /** The code of release 1.3.6 (major * 10000 + minor * 100 + patch). */
  public static final int READER_SDK_RELEASE_VERSION_CODE = 10306;

  private BuildConfig() {
  }
}
