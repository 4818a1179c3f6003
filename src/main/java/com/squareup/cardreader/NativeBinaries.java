package com.squareup.cardreader;

/**
 * Which set of the reader's native binaries this device runs (GlobalCardReaderModule chooses from
 * the build properties): none, the ones of the maker's own point-of-sale hardware, or those of
 * any other Android device.
 */
public enum NativeBinaries {
  NONE,
  SQUID,
  POS
}
