// Stands in for the card reader native library's generated binding (com.squareup.cardreader.lcr) of
// the reader's tamper detection (the stand-in reader was never opened), which no registry serves: the calls the app's features make, as an interface LcrModule binds.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.TamperFeature;

public interface TamperFeatureNativeInterface {
  SWIGTYPE_p_cr_tamper_t tamper_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, TamperFeature callback);

  void cr_tamper_get_tamper_status(SWIGTYPE_p_cr_tamper_t tamper);

  void cr_tamper_get_tamper_data(SWIGTYPE_p_cr_tamper_t tamper);

  void cr_tamper_reset_tag(SWIGTYPE_p_cr_tamper_t tamper);

  void cr_tamper_term(SWIGTYPE_p_cr_tamper_t tamper);

  void cr_tamper_free(SWIGTYPE_p_cr_tamper_t tamper);
}
