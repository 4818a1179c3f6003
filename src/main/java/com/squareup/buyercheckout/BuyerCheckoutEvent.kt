package com.squareup.buyercheckout

/** An event sent to the buyer checkout workflow, by its screens or by the card reader. */
abstract class BuyerCheckoutEvent
