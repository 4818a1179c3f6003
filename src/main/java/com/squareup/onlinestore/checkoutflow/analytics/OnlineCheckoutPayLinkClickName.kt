/*
 * Pay-link click names; OnlineCheckoutPayLinkClickEvent passes the chosen value to ClickEvent, so
 * editing a string changes the recorded event name.
 */
package com.squareup.onlinestore.checkoutflow.analytics

enum class OnlineCheckoutPayLinkClickName(val value: String) {
  GET_PAY_LINK("SPOS Checkout: Online Checkout: Get Pay Link"),
  PAY_LINK_NEW_SALE("SPOS Checkout: Online Checkout: Pay Link: New Sale"),
  PAY_LINK_TAP_TO_COPY_LINK("SPOS Checkout: Online Checkout: Pay Link: Tap to copy link"),
  PAY_LINK_TRY_AGAIN("SPOS Checkout: Online Checkout: Pay Link: Try Again")
}
