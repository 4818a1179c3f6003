/*
 * Keeps one reader's native user-interaction handle. initialize creates it from the current reader
 * pointer's id, identify asks the reader through it to identify itself, and
 * resetUserInteractionFeature ends it. identify uses the stored handle, so it expects initialize
 * to have run first.
 */
package com.squareup.cardreader;

import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_user_interaction_t;
import com.squareup.cardreader.lcr.UserInteractionFeatureNativeInterface;

import javax.inject.Provider;

/** Identifying the reader: it blinks its lights so the seller can tell which one it is. */
public class UserInteractionFeatureLegacy {
  private final Provider<CardReaderPointer> cardReaderPointerProvider;
  private final UserInteractionFeatureNativeInterface userInteractionNative;
  private SWIGTYPE_p_cr_user_interaction_t feature;

  UserInteractionFeatureLegacy(Provider<CardReaderPointer> cardReaderPointerProvider,
      UserInteractionFeatureNativeInterface userInteractionNative) {
    this.cardReaderPointerProvider = cardReaderPointerProvider;
    this.userInteractionNative = userInteractionNative;
  }

  public void initialize() {
    feature = userInteractionNative.user_interaction_initialize(
        cardReaderPointerProvider.get().getId());
  }

  public void resetUserInteractionFeature() {
    // The null check makes a repeated reset, or a reset before initialize, do nothing. The handle
    // is terminated, then freed, then cleared so the freed handle is not passed on again.
    if (feature != null) {
      userInteractionNative.cr_user_interaction_term(feature);
      userInteractionNative.cr_user_interaction_free(feature);
      feature = null;
    }
  }

  public void identify() {
    userInteractionNative.cr_user_interaction_identify_reader(feature);
  }
}
