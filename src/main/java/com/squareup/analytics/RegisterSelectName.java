package com.squareup.analytics;

/**
 * The select names logged through Analytics. The constants come with the code that logs them; none of
 * it is in the build.
 */
public enum RegisterSelectName {
  ;

  public final String value;

  RegisterSelectName(String value) {
    this.value = value;
  }
}
