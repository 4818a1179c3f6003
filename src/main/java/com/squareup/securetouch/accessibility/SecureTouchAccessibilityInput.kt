package com.squareup.securetouch.accessibility

import com.squareup.securetouch.SecureTouchPinEntryState

/**
 * Props of the [SecureTouchAccessibilityWorkflow]: the PIN attempt, and whether the accessible
 * PIN tutorial comes before PIN entry.
 */
data class SecureTouchAccessibilityInput(
  val pinEntryState: SecureTouchPinEntryState,
  val showAccessibilityTutorial: Boolean
)
