package com.squareup.checkoutflow.payother

/**
 * Distinguishes between cancel and record payment.
 */
sealed class PayOtherOutput {
  /**
   * Cancel carries no data, so one shared object serves every cancel.
   */
  object Cancel : PayOtherOutput()
  data class RecordPayment(val note: String) : PayOtherOutput()
}
