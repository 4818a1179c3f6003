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
    // the reader answers with the comms version it was set up with (transport, app, endpoint),
    // which the library speaks, then reports itself ready: over Bluetooth, an R12
    byte[] version = cardreader.backend.ble.commsVersion;
    cardreader.feature.onCommsVersionAcquired(
        CrCommsVersionResult.CR_CARDREADER_COMMS_VERSION_RESULT_OK.ordinal(), version[0], version[1],
        version[2]);
    cardreader.feature.onReaderReady(CrCardreaderType.CR_CARDREADER_READER_TYPE_R12.ordinal());
    return CrCardreaderResult.CR_CARDREADER_RESULT_SUCCESS;
  }

  @Override public void cr_cardreader_term(SWIGTYPE_p_cr_cardreader_t cardreader) {
  }

  @Override public void cr_cardreader_free(SWIGTYPE_p_cr_cardreader_t cardreader) {
    cardreader.freed = true;
  }
}
