// Stands in for the card reader native library's passthrough (com.squareup.cardreader.lcr) of
// the reader firmware's event log, which no registry serves. The library cannot be had, so this answers as a reader that is
// present would, from the stand-in reader's state (SimulatedReader), calling the feature back at once.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.EventLogFeature;

public class EventlogFeatureNativePassthrough implements EventlogFeatureNativeInterface {
  @Override public SWIGTYPE_p_cr_eventlog_t eventlog_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, EventLogFeature callback) {
    return new SWIGTYPE_p_cr_eventlog_t(cardreader, callback);
  }

  @Override public void cr_eventlog_term(SWIGTYPE_p_cr_eventlog_t eventlog) {
  }

  @Override public void cr_eventlog_free(SWIGTYPE_p_cr_eventlog_t eventlog) {
    eventlog.freed = true;
  }
}
