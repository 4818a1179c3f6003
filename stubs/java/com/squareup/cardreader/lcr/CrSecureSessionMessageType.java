// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// the kind of secure session message for the server, which no registry serves; only the constants the tree names.
package com.squareup.cardreader.lcr;

public enum CrSecureSessionMessageType {
  ;

  /** The constant of the native value; values follow the constants' order. */
  public static CrSecureSessionMessageType swigToEnum(int swigValue) {
    CrSecureSessionMessageType[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrSecureSessionMessageType.class + " with value " + swigValue);
  }
}
