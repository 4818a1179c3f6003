package com.squareup.egiftcard.activation

/**
 * Bundles one activation event with one activation state value.
 */
data class ActivateEGiftCardEventWithState(
  val event: ActivateEGiftCardEvent,
  val state: ActivateEGiftCardState
)
