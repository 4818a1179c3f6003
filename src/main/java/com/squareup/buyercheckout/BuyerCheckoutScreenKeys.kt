/*
 * Tells whether a screen key belongs to buyer checkout by checking it for equality against the
 * cart, payment prompt, tip and tip input keys.
 */
package com.squareup.buyercheckout

import com.squareup.checkoutflow.core.tip.TipInputScreen
import com.squareup.checkoutflow.core.tip.TipScreen
import kotlin.jvm.JvmStatic
import shadow.com.squareup.workflow.legacy.Screen

object BuyerCheckoutScreenKeys {
  @JvmStatic fun isInBuyerCheckoutWorkflow(key: Screen.Key<*, *>): Boolean =
    key == BuyerCart.KEY ||
        key == PaymentPrompt.KEY ||
        key == TipScreen.KEY ||
        key == TipInputScreen.KEY
}
