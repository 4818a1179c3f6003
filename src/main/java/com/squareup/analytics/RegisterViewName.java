package com.squareup.analytics;

/**
 * The view names logged through Analytics.logView. Only value is logged. The constants come with the
 * code that logs them; none of it is in the build yet.
 */
public enum RegisterViewName {
  /** Screens that name no view of their own. */
  UNKNOWN("Unknown");

  public final String value;

  RegisterViewName(String value) {
    this.value = value;
  }
}
