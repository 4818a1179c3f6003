/*
 * Single view name that OnlineCheckoutPayLinkViewEvent hands to ViewEvent through value.
 */
package com.squareup.onlinestore.checkoutflow.analytics

enum class OnlineCheckoutPayLinkViewName(val value: String) {
  VIEW_SHARE_PAY_LINK("SPOS Checkout: Online Checkout: View Share Pay Link")
}
