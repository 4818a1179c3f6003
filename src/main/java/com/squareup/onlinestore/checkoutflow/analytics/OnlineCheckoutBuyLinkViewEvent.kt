package com.squareup.onlinestore.checkoutflow.analytics

import com.squareup.analytics.event.ViewEvent

/**
 * View event when the seller lands on view share buy link
 */
class OnlineCheckoutBuyLinkViewEvent(name: OnlineCheckoutBuyLinkViewName) : ViewEvent(name.value)
