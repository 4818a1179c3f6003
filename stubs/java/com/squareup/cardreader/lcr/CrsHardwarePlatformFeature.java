// Stands in for the card reader native library's enum of hardware platform features (com.squareup.cardreader.lcr,
// SWIG's enum class), which no registry serves: the constants its callers name.
package com.squareup.cardreader.lcr;

public enum CrsHardwarePlatformFeature {
  CRS_HARDWARE_PLATFORM_FEATURE_BRAN_DOCKED,
  CRS_HARDWARE_PLATFORM_FEATURE_BRAN_UNDOCKED;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static CrsHardwarePlatformFeature swigToEnum(int swigValue) {
    CrsHardwarePlatformFeature[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrsHardwarePlatformFeature.class + " with value " + swigValue);
  }
}
