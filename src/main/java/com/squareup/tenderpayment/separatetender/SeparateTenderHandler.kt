package com.squareup.tenderpayment.separatetender

import com.squareup.protos.common.Money

/**
 * Represents functions needed to be implemented by clients
 */
interface SeparateTenderHandler {
  /**
   * Called to create a new split tender of the given amount
   */
  fun createSplitTender(splitTenderAmount: Money)

  /**
   * Called to push the [SeparateTenderResult] to the transaction.
   */
  fun pushToTransaction(result: SeparateTenderResult)
}
