package com.squareup.tenderpayment

import com.squareup.ui.payment.RealSwipeHandler
import com.squareup.ui.payment.SwipeHandler
import dagger.Binds
import dagger.Module

/**
 * The payment workflow of the point of sale: `CommonPaymentWorkflowModule`
 * (the select-method, buyer-checkout and separate-tender workflows, the customer checkout
 * settings and preferences, the payment view factory) and what the Reader SDK adds to it.
 */
@Module(includes = [CommonPaymentWorkflowModule::class])
abstract class PosPaymentWorkflowModule {
  /** No buyer display here, so X2TenderCompleter has nothing to add. */
  @Binds abstract fun bindTenderCompleter(completer: DefaultTenderCompleter): TenderCompleter

  @Binds abstract fun bindSwipeHandler(handler: RealSwipeHandler): SwipeHandler
}
