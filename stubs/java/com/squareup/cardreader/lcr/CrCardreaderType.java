// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// the type of reader the library reports, which no registry serves; only the constants the tree names.
package com.squareup.cardreader.lcr;

public enum CrCardreaderType {
  CR_CARDREADER_READER_TYPE_UNKNOWN,
  CR_CARDREADER_READER_TYPE_R4,
  CR_CARDREADER_READER_TYPE_R6,
  CR_CARDREADER_READER_TYPE_R12;

  /** The constant of the native value; values follow the constants' order. */
  public static CrCardreaderType swigToEnum(int swigValue) {
    CrCardreaderType[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrCardreaderType.class + " with value " + swigValue);
  }
}
