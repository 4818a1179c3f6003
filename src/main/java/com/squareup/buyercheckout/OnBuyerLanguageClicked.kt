package com.squareup.buyercheckout

/** The buyer tapped the language button. */
object OnBuyerLanguageClicked : BuyerCheckoutEvent()
