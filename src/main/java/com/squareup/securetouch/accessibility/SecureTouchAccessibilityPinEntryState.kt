/*
 * Models accessible-keypad PIN entry as a closed set of states, each carrying how many digits have
 * been entered and the wrapped SecureTouchPinEntryState. The two Showing states also carry a
 * center point, while the others carry only these two shared values.
 */
package com.squareup.securetouch.accessibility

import com.squareup.securetouch.SecureTouchPinEntryState
import com.squareup.securetouch.SecureTouchPoint

sealed class SecureTouchAccessibilityPinEntryState {
  /**
   * Count of PIN digits entered so far, shared by every state.
   */
  abstract val digitsEntered: Int
  abstract val pinEntryState: SecureTouchPinEntryState

  /**
   * Both keypad setup states default digitsEntered to 0, while the later states require it
   * explicitly.
   */
  data class EnablingKeypad(
    override val digitsEntered: Int = 0,
    override val pinEntryState: SecureTouchPinEntryState
  ) : SecureTouchAccessibilityPinEntryState()

  data class DisplayedAccessibleKeypad(
    override val digitsEntered: Int = 0,
    override val pinEntryState: SecureTouchPinEntryState
  ) : SecureTouchAccessibilityPinEntryState()

  data class UsingAccessibleKeypad(
    override val digitsEntered: Int,
    override val pinEntryState: SecureTouchPinEntryState
  ) : SecureTouchAccessibilityPinEntryState()

  /**
   * Only this state and ShowingDigitZero hold a center point.
   */
  data class ShowingDigitsOneThroughNine(
    val center: SecureTouchPoint,
    override val digitsEntered: Int,
    override val pinEntryState: SecureTouchPinEntryState
  ) : SecureTouchAccessibilityPinEntryState()

  data class ShowingDigitZero(
    val center: SecureTouchPoint,
    override val digitsEntered: Int,
    override val pinEntryState: SecureTouchPinEntryState
  ) : SecureTouchAccessibilityPinEntryState()

  override fun toString(): String {
    return "State ${javaClass.simpleName}"
  }
}
