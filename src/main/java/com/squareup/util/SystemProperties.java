package com.squareup.util;

import java.lang.reflect.Method;

/**
 * Reads the platform's system properties (android.os.SystemProperties, which apps reach only by
 * reflection). Only an X2 device sets its serial number there.
 */
public class SystemProperties {
  static final String X2_SERIAL_NUMBER = "ro.x2.serialno";

  /** The X2's serial number; empty on any other device. */
  public String getX2SerialNumber() {
    return get(X2_SERIAL_NUMBER);
  }

  private static String get(String key) {
    try {
      Class<?> properties = Class.forName("android.os.SystemProperties");
      Method get = properties.getMethod("get", String.class, String.class);
      return (String) get.invoke(null, key, "");
    } catch (ReflectiveOperationException e) {
      return "";
    }
  }
}
