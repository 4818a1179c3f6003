// Stands in for the card reader native library's generated binding (com.squareup.cardreader.lcr) of
// the reader firmware's event log, which no registry serves: the calls the app's features make, as an interface LcrModule binds.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.EventLogFeature;

public interface EventlogFeatureNativeInterface {
  SWIGTYPE_p_cr_eventlog_t eventlog_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, EventLogFeature callback);

  void cr_eventlog_term(SWIGTYPE_p_cr_eventlog_t eventlog);

  void cr_eventlog_free(SWIGTYPE_p_cr_eventlog_t eventlog);
}
