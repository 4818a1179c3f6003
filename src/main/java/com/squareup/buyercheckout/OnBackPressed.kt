package com.squareup.buyercheckout

/** The buyer pressed back on a buyer checkout screen. */
object OnBackPressed : BuyerCheckoutEvent()
