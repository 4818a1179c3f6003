package com.squareup.securetouch

import kotlin.math.max

data class UsingKeypad(
  val dotsShowing: Int = 0,
  val pinEntryState: SecureTouchPinEntryState = PinFirstTry,
  val useHighContrastMode: Boolean = false,
) : SecureTouchState() {
  /**
   * Only the count changes, so PIN state and contrast mode survive each added dot.
   */
  fun increment() = copy(dotsShowing = dotsShowing + 1)

  // Removing a dot keeps the current PIN entry state, even when the last dot is cleared.
  fun decrement() =
    copy(
      dotsShowing = max(dotsShowing - 1, 0)
    )

  companion object {
    // Starts with zero dots, carrying over PIN state and contrast mode.
    fun fromAwaitingKeypad(state: AwaitingKeypad) =
      UsingKeypad(pinEntryState = state.pinEntryState, useHighContrastMode = state.useHighContrastMode)
  }
}
