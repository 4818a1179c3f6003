/*
 * Has two outputs: one wraps a received PaymentEvent, the other is a data-less NFC status change
 * signal.
 */
package com.squareup.tenderpayment

import com.squareup.ui.main.errors.PaymentEvent

sealed class PaymentInputHandlerOutput {
  class PaymentEventReceived(val paymentEvent: PaymentEvent) : PaymentInputHandlerOutput()
  object NfcStatusChanged : PaymentInputHandlerOutput()
}
