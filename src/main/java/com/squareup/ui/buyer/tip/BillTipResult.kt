package com.squareup.ui.buyer.tip

/**
 * Output of [BillTipWorkflow].
 */
sealed class BillTipResult {
  // The tip is entered in [Transaction].
  object TipEntered : BillTipResult()

  // Bubble up the selecting language output.
  object SelectingLanguage : BillTipResult()

  // Bubble up the exit output.
  object ExitTip : BillTipResult()
}
