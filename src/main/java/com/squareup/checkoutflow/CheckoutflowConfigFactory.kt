/*
 * Builds the config passed into CheckoutWorkflow from a starting step and a payment config.
 */
package com.squareup.checkoutflow

import com.squareup.checkoutflow.datamodels.payment.PaymentConfig
import com.squareup.tenderpayment.TenderPaymentConfig

interface CheckoutflowConfigFactory {
    fun createCheckoutFlowConfig(step: TenderPaymentConfig.StartAtStep, config: PaymentConfig): CheckoutWorkflow.CheckoutflowConfig
}
