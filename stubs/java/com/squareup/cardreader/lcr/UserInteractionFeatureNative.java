// Stands in for the card reader native library's static SWIG module class (com.squareup.cardreader.lcr) of
// the reader's lights (identify), which no registry serves: the calls the V2 features make, each answered by the
// same stand-in reader as the passthrough (UserInteractionFeatureNativePassthrough) the built features use.
package com.squareup.cardreader.lcr;

public final class UserInteractionFeatureNative {
  private static final UserInteractionFeatureNativePassthrough PASSTHROUGH = new UserInteractionFeatureNativePassthrough();

  private UserInteractionFeatureNative() {
  }

  public static SWIGTYPE_p_cr_user_interaction_t user_interaction_initialize(SWIGTYPE_p_cr_cardreader_t cardreader) {
    return PASSTHROUGH.user_interaction_initialize(cardreader);
  }

  public static CrUserInteractionResult cr_user_interaction_identify_reader(SWIGTYPE_p_cr_user_interaction_t feature) {
    PASSTHROUGH.cr_user_interaction_identify_reader(feature);
    return CrUserInteractionResult.CR_USER_INTERACTION_RESULT_SUCCESS;
  }

  public static void cr_user_interaction_term(SWIGTYPE_p_cr_user_interaction_t feature) {
    PASSTHROUGH.cr_user_interaction_term(feature);
  }

  public static void cr_user_interaction_free(SWIGTYPE_p_cr_user_interaction_t feature) {
    PASSTHROUGH.cr_user_interaction_free(feature);
  }
}
