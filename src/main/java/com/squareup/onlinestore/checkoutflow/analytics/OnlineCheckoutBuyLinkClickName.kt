/*
 * Names for buy-link button click analytics; OnlineCheckoutBuyLinkClickEvent sends each value
 * string as its click event name.
 */
package com.squareup.onlinestore.checkoutflow.analytics

enum class OnlineCheckoutBuyLinkClickName(val value: String) {
  BUY_LINK_NEW_SALE("SPOS Checkout: Online Checkout: Buy Link: New Sale"),
  BUY_LINK_TAP_TO_COPY_LINK("SPOS Checkout: Online Checkout: Tap to copy link"),
  BUY_LINK_TRY_AGAIN("SPOS Checkout: Online Checkout: Buy Link: Try Again")
}
