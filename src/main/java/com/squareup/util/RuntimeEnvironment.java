package com.squareup.util;

/** What the app is running in. */
public final class RuntimeEnvironment {
  private RuntimeEnvironment() {
    throw new AssertionError();
  }

  /** Whether an Android instrumentation test runs the app (AndroidJUnitRunner is on the class path). */
  public static boolean isInstrumentationTest() {
    try {
      Class.forName("androidx.test.runner.AndroidJUnitRunner");
      return true;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }
}
