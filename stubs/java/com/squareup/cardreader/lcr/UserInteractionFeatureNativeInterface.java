// Stands in for the card reader native library's generated binding (com.squareup.cardreader.lcr) of
// the reader's lights (identify blinks them), which no registry serves: the calls the app's features make, as an interface LcrModule binds.
package com.squareup.cardreader.lcr;

public interface UserInteractionFeatureNativeInterface {
  SWIGTYPE_p_cr_user_interaction_t user_interaction_initialize(SWIGTYPE_p_cr_cardreader_t cardreader);

  void cr_user_interaction_identify_reader(SWIGTYPE_p_cr_user_interaction_t feature);

  void cr_user_interaction_term(SWIGTYPE_p_cr_user_interaction_t feature);

  void cr_user_interaction_free(SWIGTYPE_p_cr_user_interaction_t feature);
}
