// Stands in for the card reader native library's opaque pointer to the native system feature (SWIG's
// SWIGTYPE_p_ class), which no registry serves: the reader it belongs to and the Java object the
// feature calls back.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.SystemFeature;

public final class SWIGTYPE_p_cr_system_t {
  final SWIGTYPE_p_cr_cardreader_t cardreader;
  final SystemFeature callback;
  boolean freed;
  final java.util.Map<String, Short> featureFlags = new java.util.LinkedHashMap<>();
  CrsHardwarePlatformFeature hardwarePlatformFeature;

  SWIGTYPE_p_cr_system_t(SWIGTYPE_p_cr_cardreader_t cardreader, SystemFeature callback) {
    this.cardreader = cardreader;
    this.callback = callback;
  }
}
