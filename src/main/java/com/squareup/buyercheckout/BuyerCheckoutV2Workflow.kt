package com.squareup.buyercheckout

import com.squareup.tenderpayment.TenderPaymentResult
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacyintegration.LegacyState

/**
 * The buyer's part of checkout (cart, payment prompt, tip, language), run from a
 * [BuyerCheckoutState] until it ends with the payment's result. Its rendering carries the screen
 * it shows now, or none.
 */
interface BuyerCheckoutV2Workflow :
    Workflow<BuyerCheckoutState, TenderPaymentResult, LegacyState<BuyerCheckoutState, Screen<*, *>>>
