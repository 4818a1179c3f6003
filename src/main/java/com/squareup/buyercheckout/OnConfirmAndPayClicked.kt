package com.squareup.buyercheckout

/** The buyer confirmed the cart and goes on to pay. */
object OnConfirmAndPayClicked : BuyerCheckoutEvent()
