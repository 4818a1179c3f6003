/*
 * Dagger module that binds the checkout interfaces to their concrete classes and pulls in
 * SelectTenderModule's bindings.
 */
package com.squareup.checkoutflow

import com.squareup.checkoutflow.selecttender.SelectTenderModule
import dagger.Binds
import dagger.Module

@Module(includes = [SelectTenderModule::class])
abstract class CheckoutflowModule {
    /**
     * Injecting CheckoutWorkflow yields RealCheckoutWorkflow.
     */
    @Binds
    abstract fun provideCheckoutflowWorkflowStarter(realCheckoutflowWorkflowStarter: RealCheckoutWorkflow): CheckoutWorkflow

    @Binds
    @PublishedApi
    internal abstract fun bindBlockedByBuyerFacingDisplayViewFactory(factory: RealBlockedByBuyerFacingDisplayViewFactory):
            BlockedByBuyerFacingDisplayViewFactory

    @Binds
    abstract fun providePaymentProcessingEventSink(realCheckoutflowPaymentEventSink: RealPaymentProcessingEventSink):
            PaymentProcessingEventSink

    /**
     * Used unless another module binds CheckoutflowConfigFactory instead, since Dagger rejects two
     * bindings for one type.
     */
    @Binds
    abstract fun provideCheckoutflowConfigFactory(defaultCheckoutflowConfigFactory: DefaultCheckoutflowConfigFactory): CheckoutflowConfigFactory
}
