package com.squareup.android.util.impl;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.squareup.android.util.impl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.squareup.android.util.impl";

  public static final String REGISTER_VERSION_NAME = "5.33.1";
  public static final Integer REGISTER_VERSION_CODE = 53310000;
}
