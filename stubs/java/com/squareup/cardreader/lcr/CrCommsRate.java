// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// an audio reader's comms rates, which no registry serves; written from its callers, which only pass it on.
package com.squareup.cardreader.lcr;

public enum CrCommsRate {
  ;

  /** The constant of the native value; values follow the constants' order. */
  public static CrCommsRate swigToEnum(int swigValue) {
    CrCommsRate[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrCommsRate.class + " with value " + swigValue);
  }
}
