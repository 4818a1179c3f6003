package com.squareup.payment

/** Whether the amount due may be paid by card, and why not when it may not. */
sealed class CardOptionEnabled {
  object ShouldBeEnabled : CardOptionEnabled()

  sealed class ShouldBeDisabled : CardOptionEnabled() {
    /** The amount is above the most a card may be charged. */
    object AboveMax : ShouldBeDisabled()

    /** The amount is below the least a card may be charged. */
    object BelowMin : ShouldBeDisabled()
  }
}
