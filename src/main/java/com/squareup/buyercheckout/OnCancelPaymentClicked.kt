package com.squareup.buyercheckout

/** The buyer tapped the up button, or pressed back: the payment is canceled. */
object OnCancelPaymentClicked : BuyerCheckoutEvent()
