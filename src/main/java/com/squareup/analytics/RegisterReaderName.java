package com.squareup.analytics;

/**
 * The reader names logged through Analytics. The constants come with the code that logs them; none of
 * it is in the build yet.
 */
public enum RegisterReaderName {
  ;

  public final String value;

  RegisterReaderName(String value) {
    this.value = value;
  }
}
