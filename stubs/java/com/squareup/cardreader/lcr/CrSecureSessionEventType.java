// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// a secure session event the reader reports, which no registry serves; only the constants the tree names, numbered in their order.
package com.squareup.cardreader.lcr;

public enum CrSecureSessionEventType {
  CR_SECURESESSION_FEATURE_EVENT_TYPE_SESSION_VALID,
  CR_SECURESESSION_FEATURE_EVENT_TYPE_SESSION_INVALID;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static CrSecureSessionEventType swigToEnum(int swigValue) {
    CrSecureSessionEventType[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrSecureSessionEventType.class + " with value " + swigValue);
  }
}
