/*
 * Wraps a PaymentEvent so it can be delivered as a buyer checkout event.
 */
package com.squareup.buyercheckout

import com.squareup.ui.main.errors.PaymentEvent

data class OnPaymentEvent(val paymentEvent: PaymentEvent) : BuyerCheckoutEvent()
