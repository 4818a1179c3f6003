package com.squareup.buyercheckout

/** The buyer tapped the buyer cart's confirm-and-pay button. */
object OnConfirmAndPayClicked : BuyerCheckoutEvent()
