// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// how a firmware update on the reader ended, which no registry serves; only the constants the tree names, numbered in their order.
package com.squareup.cardreader.lcr;

public enum CrsFirmwareUpdateResult {
  CRS_FIRMWARE_UPDATE_RESULT_SUCCESS;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static CrsFirmwareUpdateResult swigToEnum(int swigValue) {
    CrsFirmwareUpdateResult[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrsFirmwareUpdateResult.class + " with value " + swigValue);
  }
}
