package com.squareup.ui.main

import shadow.flow.History

/**
 * Builds [History] instances with the payment flow in the background.
 */
interface PaymentFlowHistoryFactory {
  /**
   * Creates a new [History] from the given one with the payment flow in the background.
   */
  fun historyToPaymentFlowBackground(history: History): History
}
