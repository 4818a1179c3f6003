// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// the battery modes a reader reports, which no registry serves; only the constants the tree names, numbered in their order.
package com.squareup.cardreader.lcr;

public enum CrsBatteryMode {
  CRS_BATTERY_MODE_DISCHARGING,
  CRS_BATTERY_MODE_CHARGING,
  CRS_BATTERY_MODE_CHARGED,
  CRS_BATTERY_MODE_LOW_CRITICAL;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static CrsBatteryMode swigToEnum(int swigValue) {
    CrsBatteryMode[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrsBatteryMode.class + " with value " + swigValue);
  }
}
