// Stands in for the card reader native library's generated binding (com.squareup.cardreader.lcr) of
// the reader's core dumps (the stand-in reader never crashed, so it holds none), which no registry serves: the calls the app's features make, as an interface LcrModule binds.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.CoreDumpFeature;

public interface CoredumpFeatureNativeInterface {
  SWIGTYPE_p_cr_coredump_t coredump_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, CoreDumpFeature callback);

  void coredump_trigger_dump(SWIGTYPE_p_cr_coredump_t coredump);

  void cr_coredump_get_info(SWIGTYPE_p_cr_coredump_t coredump);

  void cr_coredump_get_data(SWIGTYPE_p_cr_coredump_t coredump);

  void cr_coredump_erase(SWIGTYPE_p_cr_coredump_t coredump);

  void cr_coredump_term(SWIGTYPE_p_cr_coredump_t coredump);

  void cr_coredump_free(SWIGTYPE_p_cr_coredump_t coredump);
}
