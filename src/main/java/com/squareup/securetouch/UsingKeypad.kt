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

  // Clearing the last dot puts the PIN entry back to its first-try state.
  fun decrement() =
    copy(
      dotsShowing = max(dotsShowing - 1, 0),
      pinEntryState =
        if (dotsShowing - 1 == 0) PinFirstTry else pinEntryState
    )

  companion object {
    // Starts with zero dots, carrying over PIN state and contrast mode.
    fun fromAwaitingKeypad(state: AwaitingKeypad) =
      UsingKeypad(pinEntryState = state.pinEntryState, useHighContrastMode = state.useHighContrastMode)
  }
}
