// Stands in for the card reader native library's static SWIG module class (com.squareup.cardreader.lcr) of
// the reader itself, which no registry serves: the calls the V2 features make, each answered by the
// same stand-in reader as the passthrough (CardreaderNativePassthrough) the built features use.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.CardReaderFeature;

public final class CardreaderNative {
  private static final CardreaderNativePassthrough PASSTHROUGH = new CardreaderNativePassthrough();

  private CardreaderNative() {
  }

  public static CrCardreaderResult cr_cardreader_notify_reader_plugged(SWIGTYPE_p_cr_cardreader_t cardreader) {
    return PASSTHROUGH.cr_cardreader_notify_reader_plugged(cardreader);
  }

  public static void cr_cardreader_term(SWIGTYPE_p_cr_cardreader_t cardreader) {
    PASSTHROUGH.cr_cardreader_term(cardreader);
  }

  public static void cr_cardreader_free(SWIGTYPE_p_cr_cardreader_t cardreader) {
    PASSTHROUGH.cr_cardreader_free(cardreader);
  }

  /** The V2 reader feature's timers run on the app's side; the stand-in reader sets none. */
  public static SWIGTYPE_p_cr_cardreader_t cardreader_initialize(SWIGTYPE_p_cr_comms_backend_api_t backend, SWIGTYPE_p_crs_timer_api_t timer, CardReaderFeature feature) {
    return PASSTHROUGH.cardreader_initialize(backend, null, feature);
  }

  public static CrCardreaderResult cr_cardreader_notify_reader_unplugged(SWIGTYPE_p_cr_cardreader_t cardreader) {
    cardreader.plugged = false;
    return CrCardreaderResult.CR_CARDREADER_RESULT_SUCCESS;
  }
}
