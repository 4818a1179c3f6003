/*
 * Models whether a receipt's auto-close duration is overridden, and if so, for how many
 * milliseconds.
 */
package com.squareup.checkoutflow.datamodels.receipt

sealed class ReceiptAutoCloseOverride {
  object NoOverride : ReceiptAutoCloseOverride()

  data class HasReceiptAutoCloseOverride(val durationMs: Long) : ReceiptAutoCloseOverride()
}
