package com.squareup.analytics;

/**
 * The action names logged through Analytics.logAction. Only value is logged. The constants come with the
 * code that logs them; none of it is in the build yet.
 */
public enum RegisterActionName {
  ;

  public final String value;

  RegisterActionName(String value) {
    this.value = value;
  }
}
