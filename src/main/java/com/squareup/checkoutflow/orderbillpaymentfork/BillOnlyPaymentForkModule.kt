/*
 * Binds BillPaymentProcessingStarter as the PaymentProcessingStarter, so every payment goes
 * through the Bills path.
 */
package com.squareup.checkoutflow.orderbillpaymentfork

import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

@Module
internal abstract class BillOnlyPaymentForkModule {
  @Binds
  @PublishedApi
  internal abstract fun bindPaymentProcessingStarter(
    paymentProcessingStarter: BillPaymentProcessingStarter
  ): PaymentProcessingStarter
}
