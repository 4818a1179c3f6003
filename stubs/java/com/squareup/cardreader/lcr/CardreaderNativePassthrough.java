// Stands in for the card reader native library's passthrough (com.squareup.cardreader.lcr) of
// the reader itself, which no registry serves. The library cannot be had, so this answers as a reader that is
// present would, from the stand-in reader's state (SimulatedReader), calling the feature back at once.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.CardReaderFeature;

public class CardreaderNativePassthrough implements CardreaderNativeInterface {
  @Override public SWIGTYPE_p_cr_cardreader_t cardreader_initialize(
      SWIGTYPE_p_cr_comms_backend_api_t backend, SWIGTYPE_p_cr_timer_api_t timer,
      CardReaderFeature feature) {
    SWIGTYPE_p_cr_cardreader_t cardreader = new SWIGTYPE_p_cr_cardreader_t();
    cardreader.backend = backend;
    cardreader.feature = feature;
    return cardreader;
  }

  @Override public CrCardreaderResult cr_cardreader_notify_reader_plugged(
      SWIGTYPE_p_cr_cardreader_t cardreader) {
    cardreader.plugged = true;
    return CrCardreaderResult.CR_CARDREADER_RESULT_SUCCESS;
  }

  @Override public void cr_cardreader_term(SWIGTYPE_p_cr_cardreader_t cardreader) {
  }

  @Override public void cr_cardreader_free(SWIGTYPE_p_cr_cardreader_t cardreader) {
    cardreader.freed = true;
  }
}
