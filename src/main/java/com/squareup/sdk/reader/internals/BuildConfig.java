package com.squareup.sdk.reader.internals;

/**
 * Build constants of the Reader SDK. The build script that generated them is not in the tree, so
 * this build numbers its own first release.
 */
public final class BuildConfig {
  public static final int READER_SDK_RELEASE_VERSION_CODE = 1;

  private BuildConfig() {
  }
}
