// Stands in for the card reader native library's generated binding (com.squareup.cardreader.lcr) of
// the reader's system information and feature flags, which no registry serves: the calls the app's features make, as an interface LcrModule binds.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.SystemFeature;

public interface SystemFeatureNativeInterface {
  SWIGTYPE_p_cr_system_t system_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, SystemFeature callback);

  CrSystemResult cr_system_read_system_info(SWIGTYPE_p_cr_system_t system);

  CrSystemResult system_set_reader_feature_flags(SWIGTYPE_p_cr_system_t system, byte[] readerFeatureFlags);

  void cr_system_term(SWIGTYPE_p_cr_system_t system);

  void cr_system_free(SWIGTYPE_p_cr_system_t system);
}
