package com.squareup.securetouch.accessibility

import com.squareup.securetouch.PinFirstTry
import com.squareup.securetouch.SecureTouchPinEntryState

/**
 * Keeps track of the state of the SecureTouchPinEntry for accessibility. This can either be in:
 *   - the tutorial state where we're showing the tutorial to the user
 *   - the pin pad state where the secure touch pin screen is visible
 *
 * The [pinEntryState] holds the current pin entry state.
 */
sealed class SecureTouchAccessibilityState {
  /**
   * Each state defaults this to PinFirstTry when the caller does not pass one.
   */
  abstract val pinEntryState: SecureTouchPinEntryState

  /**
   * The initial call to show accessibility secure touch screen.
   */
  data class InitiateAccessibility(
    override val pinEntryState: SecureTouchPinEntryState = PinFirstTry,
    val showAccessibilityTutorial: Boolean
  ) : SecureTouchAccessibilityState()

  /**
   * This is used to track when we are showing the tutorial to help the user
   * interact with the pin pad for the talk back flow.
   */
  data class DisplayAccessibilityTutorial(
    override val pinEntryState: SecureTouchPinEntryState = PinFirstTry
  ) : SecureTouchAccessibilityState()

  /**
   * State while the pin pad is visible. setTalkBackEnabledOnFinish is a var, so it can change
   * after construction, and that changes this data class's equals and hashCode.
   */
  data class DisplayAccessibilityPinEntry(
    override val pinEntryState: SecureTouchPinEntryState = PinFirstTry,
    var setTalkBackEnabledOnFinish: Boolean
  ) : SecureTouchAccessibilityState()
}
