/*
 * Wraps a card reader's native user-interaction feature. An Initialize message creates the feature
 * from the provider's cardreader pointer, and an Identify message asks the reader to identify
 * itself through it. Reset terminates and frees the native feature, and does nothing if Initialize
 * never arrived.
 */
package com.squareup.cardreader

import com.squareup.cardreader.lcr.CrUserInteractionResult
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_user_interaction_t
import com.squareup.cardreader.lcr.UserInteractionFeatureNative

class UserInteractionFeatureV2(private val posSender: SendsToPos<ReaderMessage.ReaderOutput.UserInteractionFeatureOutput>,
    private val cardreaderProvider: CardreaderPointerProvider) : CanReset {
  /**
   * Set only by initialize(), so an Identify that arrives before Initialize throws
   * UninitializedPropertyAccessException.
   */
  lateinit var featurePointer: SWIGTYPE_p_cr_user_interaction_t

  fun handleMessage(message: ReaderMessage.ReaderInput.UserInteractionFeatureMessage) {
    // Any other message is ignored.
    if (message == ReaderMessage.ReaderInput.UserInteractionFeatureMessage.Initialize) {
      initialize()
    } else if (message == ReaderMessage.ReaderInput.UserInteractionFeatureMessage.Identify) {
      identify()
    }
  }

  private fun initialize() {
    featurePointer = UserInteractionFeatureNative.user_interaction_initialize(
        cardreaderProvider.cardreaderPointer())
  }

  override fun resetIfInitilized() {
    // Only tear down the native feature if initialize() has run.
    if (this::featurePointer.isInitialized) {
      // Term runs before free, so the feature is stopped while its memory is still valid.
      UserInteractionFeatureNative.cr_user_interaction_term(featurePointer)
      UserInteractionFeatureNative.cr_user_interaction_free(featurePointer)
    }
  }

  private fun identify(): CrUserInteractionResult {
    return UserInteractionFeatureNative.cr_user_interaction_identify_reader(featurePointer)
  }
}
