/*
 * Assembles a CheckoutflowConfig from the injected checkout settings and the current tender option
 * lists, plus the caller's start step and payment config.
 */
package com.squareup.checkoutflow

import com.squareup.buyercheckout.CustomerCheckoutSettings
import com.squareup.checkoutflow.datamodels.payment.PaymentConfig
import com.squareup.tenderpayment.TenderPaymentConfig
import javax.inject.Inject

class DefaultCheckoutflowConfigFactory @Inject constructor(
    private val customerCheckoutSettings: CustomerCheckoutSettings,
    private val tenderOptionListsFactory: TenderOptionListsFactory
) : CheckoutflowConfigFactory {
    /**
     * Tender options are rebuilt on each call, so changed settings show up in the next config. No
     * network request modifier is ever set here.
     */
    override fun createCheckoutFlowConfig(step: TenderPaymentConfig.StartAtStep, config: PaymentConfig): CheckoutWorkflow.CheckoutflowConfig {
        return CheckoutWorkflow.CheckoutflowConfig(
            tenderConfig = TenderPaymentConfig(
                customerCheckoutSettings.isDefaultCustomerCheckoutEnabled,
                tenderOptionListsFactory.getTenderOptionLists(), step
            ),
            paymentConfig = config,
            networkRequests = null
        )
    }
}
