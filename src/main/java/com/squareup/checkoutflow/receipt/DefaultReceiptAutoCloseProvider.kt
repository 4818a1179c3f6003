/*
 * Supplies a receipt auto-close override through injection; the property is assigned once at
 * construction, so every read returns that same object.
 */
package com.squareup.checkoutflow.receipt

import com.squareup.checkoutflow.datamodels.receipt.ReceiptAutoCloseOverride
import com.squareup.checkoutflow.datamodels.receipt.ReceiptAutoCloseProvider
import javax.inject.Inject

/**
 * Provides [ReceiptAutoCloseOverride.NoOverride], so no receipt auto-close override applies.
 */
class DefaultReceiptAutoCloseProvider @Inject constructor() : ReceiptAutoCloseProvider {
  override val receiptAutoCloseOverride: ReceiptAutoCloseOverride = ReceiptAutoCloseOverride.NoOverride
}
