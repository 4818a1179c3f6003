// Stands in for the card reader native library's static SWIG module class (com.squareup.cardreader.lcr) of
// the reader's event log, which no registry serves: the calls the V2 features make, each answered by the
// same stand-in reader as the passthrough (EventlogFeatureNativePassthrough) the built features use.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.EventLogFeature;

public final class EventlogFeatureNative {
  private static final EventlogFeatureNativePassthrough PASSTHROUGH = new EventlogFeatureNativePassthrough();

  private EventlogFeatureNative() {
  }

  public static SWIGTYPE_p_cr_eventlog_t eventlog_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, EventLogFeature callback) {
    return PASSTHROUGH.eventlog_initialize(cardreader, callback);
  }

  public static void cr_eventlog_term(SWIGTYPE_p_cr_eventlog_t eventlog) {
    PASSTHROUGH.cr_eventlog_term(eventlog);
  }

  public static void cr_eventlog_free(SWIGTYPE_p_cr_eventlog_t eventlog) {
    PASSTHROUGH.cr_eventlog_free(eventlog);
  }
}
