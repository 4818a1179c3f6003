// Stands in for the card reader native library's static SWIG module class (com.squareup.cardreader.lcr) of
// the reader's tamper status, which no registry serves: the calls the V2 features make, each answered by the
// same stand-in reader as the passthrough (TamperFeatureNativePassthrough) the built features use.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.TamperFeature;

public final class TamperFeatureNative {
  private static final TamperFeatureNativePassthrough PASSTHROUGH = new TamperFeatureNativePassthrough();

  private TamperFeatureNative() {
  }

  public static SWIGTYPE_p_cr_tamper_t tamper_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, TamperFeature callback) {
    return PASSTHROUGH.tamper_initialize(cardreader, callback);
  }

  public static CrTamperResult cr_tamper_get_tamper_status(SWIGTYPE_p_cr_tamper_t tamper) {
    PASSTHROUGH.cr_tamper_get_tamper_status(tamper);
    return CrTamperResult.CR_TAMPER_RESULT_SUCCESS;
  }

  public static CrTamperResult cr_tamper_get_tamper_data(SWIGTYPE_p_cr_tamper_t tamper) {
    PASSTHROUGH.cr_tamper_get_tamper_data(tamper);
    return CrTamperResult.CR_TAMPER_RESULT_SUCCESS;
  }

  public static CrTamperResult cr_tamper_reset_tag(SWIGTYPE_p_cr_tamper_t tamper) {
    PASSTHROUGH.cr_tamper_reset_tag(tamper);
    return CrTamperResult.CR_TAMPER_RESULT_SUCCESS;
  }

  public static void cr_tamper_term(SWIGTYPE_p_cr_tamper_t tamper) {
    PASSTHROUGH.cr_tamper_term(tamper);
  }

  public static void cr_tamper_free(SWIGTYPE_p_cr_tamper_t tamper) {
    PASSTHROUGH.cr_tamper_free(tamper);
  }
}
