// Stands in for the card reader native library's static SWIG module class (com.squareup.cardreader.lcr) of
// the reader's core dumps, which no registry serves: the calls the V2 features make, each answered by the
// same stand-in reader as the passthrough (CoredumpFeatureNativePassthrough) the built features use.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.CoreDumpFeature;

public final class CoredumpFeatureNative {
  private static final CoredumpFeatureNativePassthrough PASSTHROUGH = new CoredumpFeatureNativePassthrough();

  private CoredumpFeatureNative() {
  }

  public static SWIGTYPE_p_cr_coredump_t coredump_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, CoreDumpFeature callback) {
    return PASSTHROUGH.coredump_initialize(cardreader, callback);
  }

  public static void coredump_trigger_dump(SWIGTYPE_p_cr_coredump_t coredump) {
    PASSTHROUGH.coredump_trigger_dump(coredump);
  }

  public static CrCoredumpResult cr_coredump_get_info(SWIGTYPE_p_cr_coredump_t coredump) {
    PASSTHROUGH.cr_coredump_get_info(coredump);
    return CrCoredumpResult.CR_COREDUMP_RESULT_SUCCESS;
  }

  public static CrCoredumpResult cr_coredump_get_data(SWIGTYPE_p_cr_coredump_t coredump) {
    PASSTHROUGH.cr_coredump_get_data(coredump);
    return CrCoredumpResult.CR_COREDUMP_RESULT_SUCCESS;
  }

  public static void cr_coredump_erase(SWIGTYPE_p_cr_coredump_t coredump) {
    PASSTHROUGH.cr_coredump_erase(coredump);
  }

  public static void cr_coredump_term(SWIGTYPE_p_cr_coredump_t coredump) {
    PASSTHROUGH.cr_coredump_term(coredump);
  }

  public static void cr_coredump_free(SWIGTYPE_p_cr_coredump_t coredump) {
    PASSTHROUGH.cr_coredump_free(coredump);
  }
}
