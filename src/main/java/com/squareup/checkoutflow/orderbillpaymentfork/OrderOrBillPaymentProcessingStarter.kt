/*
 * Routes each payment start either to the Orders starter or to the Bills starter, asking
 * PaymentProcessDecider again on every call.
 */
package com.squareup.checkoutflow.orderbillpaymentfork

import com.squareup.checkoutflow.core.orderscnpspike.OrderPaymentProps
import com.squareup.checkoutflow.core.orderscnpspike.OrdersPaymentStarter
import javax.inject.Inject

internal class OrderOrBillPaymentProcessingStarter @Inject constructor(
  private val paymentProcessDecider: PaymentProcessDecider,
  private val ordersPaymentStarter: OrdersPaymentStarter,
  private val billPaymentProcessingStarter: BillPaymentProcessingStarter
) : PaymentProcessingStarter {

  override fun startPayment(paymentProcessingInput: PaymentProcessingInput) {
    if (paymentProcessDecider.shouldProcessPaymentUsingPaymentV2()) {
      // The Orders path never reads paymentProcessingInput, so the amount and card it holds are
      // not passed on.
      ordersPaymentStarter.start(OrderPaymentProps)
    } else {
      billPaymentProcessingStarter.startPayment(paymentProcessingInput)
    }
  }
}
