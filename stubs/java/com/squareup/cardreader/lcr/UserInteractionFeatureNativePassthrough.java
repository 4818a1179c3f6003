// Stands in for the card reader native library's passthrough (com.squareup.cardreader.lcr) of
// the reader's lights (identify blinks them), which no registry serves. The library cannot be had, so this answers as a reader that is
// present would, from the stand-in reader's state (SimulatedReader), calling the feature back at once.
package com.squareup.cardreader.lcr;

public class UserInteractionFeatureNativePassthrough implements UserInteractionFeatureNativeInterface {
  @Override public SWIGTYPE_p_cr_user_interaction_t user_interaction_initialize(SWIGTYPE_p_cr_cardreader_t cardreader) {
    return new SWIGTYPE_p_cr_user_interaction_t(cardreader);
  }

  @Override public void cr_user_interaction_identify_reader(SWIGTYPE_p_cr_user_interaction_t feature) {
    SimulatedReader.identified();
  }

  @Override public void cr_user_interaction_term(SWIGTYPE_p_cr_user_interaction_t feature) {
  }

  @Override public void cr_user_interaction_free(SWIGTYPE_p_cr_user_interaction_t feature) {
    feature.freed = true;
  }
}
