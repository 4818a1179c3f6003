/*
 * Binds OrderOrBillPaymentProcessingStarter as the PaymentProcessingStarter, so each payment picks
 * Orders or Bills when it starts.
 */
package com.squareup.checkoutflow.orderbillpaymentfork

import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

@Module
internal abstract class OrderBillPaymentForkModule {
  @Binds
  @PublishedApi
  internal abstract fun bindPaymentProcessingStarter(
    paymentProcessingStarter: OrderOrBillPaymentProcessingStarter
  ): PaymentProcessingStarter
}
