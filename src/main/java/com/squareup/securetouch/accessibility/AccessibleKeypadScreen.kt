/*
 * Describes the accessible PIN keypad as a workflow screen value: a callback for keypad
 * activation, two callbacks for motion events and a sealed state of what the keypad shows. The two
 * motion callbacks default to lambdas that throw through error, so a screen built without them
 * fails on the first such event instead of ignoring it.
 */
package com.squareup.securetouch.accessibility

import com.squareup.securetouch.MotionReleaseEventDevOnly
import com.squareup.securetouch.MotionTouchEventDevOnly
import com.squareup.securetouch.SecureTouchAccessibilityKeypadActive
import com.squareup.securetouch.SecureTouchPinEntryState
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

/**
 * Workflow screen for the accessible PIN keypad.
 */
internal data class AccessibleKeypadScreen(
  val onKeypadActive: (SecureTouchAccessibilityKeypadActive) -> Unit,
  val motionTouchEventDevOnly: (MotionTouchEventDevOnly) -> Unit = { error("Unexpected motion down event") },
  val motionReleaseEventDevOnly: (MotionReleaseEventDevOnly) -> Unit = { error("Unexpected motion up event") },
  val screenData: AccessibleKeypadScreenData
) : V2Screen {

  companion object {
    /**
     * The key is derived from the class alone, so every instance shares one legacy screen key
     * whatever its state.
     */
    val KEY = AccessibleKeypadScreen::class.asLegacyScreenKey()

    /**
     * Debounce delay for accessibility events, in milliseconds.
     */
    const val SECURE_TOUCH_ACCESSIBILITY_EVENT_DEBOUNCE_MS: Long = 30

    /**
     * Debounce delay before announcing the number of digits entered, in milliseconds.
     */
    const val SECURE_TOUCH_ACCESSIBILITY_ANNOUNCE_DIGITS_ENTERED_DEBOUNCE_MS: Long = 250
  }

  // Each state carries the same three values, and the subclass itself tells which keypad phase
  // applies.
  sealed class AccessibleKeypadScreenData {
    abstract val digitsEntered: Int
    abstract val displayInputDigits: InputDigits
    abstract val pinEntryState: SecureTouchPinEntryState

    /**
     * The digit count and the digits to show default to zero and NoDigits here and in the next two
     * states. A caller moving between states must pass the count again or it resets.
     */
    data class WaitingForReader(
      override val digitsEntered: Int = 0,
      override val displayInputDigits: InputDigits = NoDigits,
      override val pinEntryState: SecureTouchPinEntryState
    ) : AccessibleKeypadScreenData()

    data class WaitingForKeypadLayout(
      override val digitsEntered: Int = 0,
      override val displayInputDigits: InputDigits = NoDigits,
      override val pinEntryState: SecureTouchPinEntryState
    ) : AccessibleKeypadScreenData()

    data class HidingDigits(
      override val digitsEntered: Int = 0,
      override val displayInputDigits: InputDigits = NoDigits,
      override val pinEntryState: SecureTouchPinEntryState
    ) : AccessibleKeypadScreenData()

    /**
     * This is the only state whose digits to show have no default, so the caller must always
     * supply them.
     */
    data class DisplayingDigits(
      override val digitsEntered: Int = 0,
      override val displayInputDigits: InputDigits,
      override val pinEntryState: SecureTouchPinEntryState
    ) : AccessibleKeypadScreenData()
  }
}
