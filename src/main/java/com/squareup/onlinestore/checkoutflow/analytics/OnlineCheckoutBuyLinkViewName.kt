/*
 * Name of the view event logged by OnlineCheckoutBuyLinkViewEvent, passed through value.
 */
package com.squareup.onlinestore.checkoutflow.analytics

enum class OnlineCheckoutBuyLinkViewName(val value: String) {
  VIEW_SHARE_BUY_LINK("SPOS Checkout: Online Checkout: View Share Buy Link")
}
