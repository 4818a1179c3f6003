// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// a firmware asset of the reader, which no registry serves; only the constants the tree names.
package com.squareup.cardreader.lcr;

public enum CrFirmwareAsset {
  ;

  /** The constant of the native value; values follow the constants' order. */
  public static CrFirmwareAsset swigToEnum(int swigValue) {
    CrFirmwareAsset[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrFirmwareAsset.class + " with value " + swigValue);
  }
}
