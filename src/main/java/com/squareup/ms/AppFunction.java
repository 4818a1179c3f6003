package com.squareup.ms;

/**
 * A function of the app whose status the device-integrity checker reports, by the integer the
 * native status callback carries. An integer this version does not know is
 * {@link #VALUE_NOT_SUPPORTED}.
 */
public enum AppFunction {
  VALUE_NOT_SUPPORTED(-1),
  SECURE_SESSION(0);

  private final int value;

  AppFunction(int value) {
    this.value = value;
  }

  public static AppFunction fromInteger(int value) {
    for (AppFunction appFunction : values()) {
      if (appFunction.value == value) return appFunction;
    }
    return VALUE_NOT_SUPPORTED;
  }
}
