// Stands in for the card reader native library's passthrough (com.squareup.cardreader.lcr) of
// the reader's tamper detection (the stand-in reader was never opened), which no registry serves. The library cannot be had, so this answers as a reader that is
// present would, from the stand-in reader's state (SimulatedReader), calling the feature back at once.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.TamperFeature;

public class TamperFeatureNativePassthrough implements TamperFeatureNativeInterface {
  @Override public SWIGTYPE_p_cr_tamper_t tamper_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, TamperFeature callback) {
    return new SWIGTYPE_p_cr_tamper_t(cardreader, callback);
  }

  @Override public void cr_tamper_get_tamper_status(SWIGTYPE_p_cr_tamper_t tamper) {
    tamper.callback.onTamperStatus(CrTamperStatus.CR_TAMPER_STATUS_NORMAL.swigValue());
  }

  @Override public void cr_tamper_get_tamper_data(SWIGTYPE_p_cr_tamper_t tamper) {
    tamper.callback.onTamperData(new byte[0]);
  }

  @Override public void cr_tamper_reset_tag(SWIGTYPE_p_cr_tamper_t tamper) {
  }

  @Override public void cr_tamper_term(SWIGTYPE_p_cr_tamper_t tamper) {
  }

  @Override public void cr_tamper_free(SWIGTYPE_p_cr_tamper_t tamper) {
    tamper.freed = true;
  }
}
