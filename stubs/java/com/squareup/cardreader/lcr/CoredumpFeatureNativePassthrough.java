// Stands in for the card reader native library's passthrough (com.squareup.cardreader.lcr) of
// the reader's core dumps (the stand-in reader never crashed, so it holds none), which no registry serves. The library cannot be had, so this answers as a reader that is
// present would, from the stand-in reader's state (SimulatedReader), calling the feature back at once.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.CoreDumpFeature;

public class CoredumpFeatureNativePassthrough implements CoredumpFeatureNativeInterface {
  @Override public SWIGTYPE_p_cr_coredump_t coredump_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, CoreDumpFeature callback) {
    return new SWIGTYPE_p_cr_coredump_t(cardreader, callback);
  }

  @Override public void coredump_trigger_dump(SWIGTYPE_p_cr_coredump_t coredump) {
    coredump.callback.onCoreDumpTriggered(false);
  }

  @Override public void cr_coredump_get_info(SWIGTYPE_p_cr_coredump_t coredump) {
    coredump.callback.onCoreDumpInfo(false);
  }

  @Override public void cr_coredump_get_data(SWIGTYPE_p_cr_coredump_t coredump) {
    // No dump to send.
  }

  @Override public void cr_coredump_erase(SWIGTYPE_p_cr_coredump_t coredump) {
    coredump.callback.onCoreDumpErased();
  }

  @Override public void cr_coredump_term(SWIGTYPE_p_cr_coredump_t coredump) {
  }

  @Override public void cr_coredump_free(SWIGTYPE_p_cr_coredump_t coredump) {
    coredump.freed = true;
  }
}
