/*
 * Names of the tutorial events that mark when the cart and payment prompt screens appear.
 */
package com.squareup.buyercheckout

const val BUYER_CART_SHOWN: String = "Shown BuyerCartScreen"
const val BUYER_PAYMENT_PROMPT_SHOWN: String = "Shown PaymentPromptScreen"
