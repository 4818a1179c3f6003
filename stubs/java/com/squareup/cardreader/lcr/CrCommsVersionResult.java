// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// the outcome of the reader's comms version check, which no registry serves; only the constants the tree names.
package com.squareup.cardreader.lcr;

public enum CrCommsVersionResult {
  CR_CARDREADER_COMMS_VERSION_RESULT_OK,
  CR_CARDREADER_COMMS_VERSION_RESULT_FIRMWARE_UPDATE_REQUIRED;

  /** The constant of the native value; values follow the constants' order. */
  public static CrCommsVersionResult swigToEnum(int swigValue) {
    CrCommsVersionResult[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrCommsVersionResult.class + " with value " + swigValue);
  }
}
