package com.squareup.checkoutflow.selecttender.tenderoption

/** How a tender option's workflow ends. */
sealed class TenderOptionResult {
  /** The option handled the result itself: nothing more to do. */
  object DoNothing : TenderOptionResult()

  /** The buyer backed out: show the tender choices again. */
  object Canceled : TenderOptionResult()

  /** The payment through this option ended. */
  sealed class Finished : TenderOptionResult() {
    object Successful : Finished()
    object Unsuccessful : Finished()
  }
}
