// Stands in for the card reader native library's generated binding (com.squareup.cardreader.lcr) of
// the reader itself, which no registry serves: the calls the app's features make, as an interface LcrModule binds.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.CardReaderFeature;

public interface CardreaderNativeInterface {
  SWIGTYPE_p_cr_cardreader_t cardreader_initialize(SWIGTYPE_p_cr_comms_backend_api_t backend,
      SWIGTYPE_p_cr_timer_api_t timer, CardReaderFeature feature);

  CrCardreaderResult cr_cardreader_notify_reader_plugged(SWIGTYPE_p_cr_cardreader_t cardreader);

  void cr_cardreader_term(SWIGTYPE_p_cr_cardreader_t cardreader);

  void cr_cardreader_free(SWIGTYPE_p_cr_cardreader_t cardreader);
}
