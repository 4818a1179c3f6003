package com.squareup.analytics;

/**
 * The tap names logged through Analytics.logTap. Only value is logged. The constants come with the
 * code that logs them; none of it is in the build yet.
 */
public enum RegisterTapName {
  ;

  public final String value;

  RegisterTapName(String value) {
    this.value = value;
  }
}
