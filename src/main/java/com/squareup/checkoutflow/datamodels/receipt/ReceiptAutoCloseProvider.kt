package com.squareup.checkoutflow.datamodels.receipt

/**
 * Provides an override to the default receipt auto close duration.
 */
interface ReceiptAutoCloseProvider {

  /**
   * Returns the override value.
   */
  val receiptAutoCloseOverride: ReceiptAutoCloseOverride

  /**
   * Returns flag based on [receiptAutoCloseOverride].
   */
  fun hasReceiptAutoCloseOverride() =
    receiptAutoCloseOverride is ReceiptAutoCloseOverride.HasReceiptAutoCloseOverride
}
