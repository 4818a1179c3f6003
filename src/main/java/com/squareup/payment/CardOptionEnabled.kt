package com.squareup.payment

/** Whether the card tender can take the amount due, and if not, on which side of the range it is. */
sealed class CardOptionEnabled {
  object ShouldBeEnabled : CardOptionEnabled()

  sealed class ShouldBeDisabled : CardOptionEnabled() {
    /** The amount is above the card maximum. */
    object AboveMax : ShouldBeDisabled()

    /** The amount is below the card minimum. */
    object BelowMin : ShouldBeDisabled()
  }
}
