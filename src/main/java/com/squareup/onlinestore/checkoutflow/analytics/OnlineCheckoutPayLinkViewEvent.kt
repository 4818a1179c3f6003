package com.squareup.onlinestore.checkoutflow.analytics

import com.squareup.analytics.event.ViewEvent

/**
 * View event when the seller lands on view share pay link
 */
class OnlineCheckoutPayLinkViewEvent(name: OnlineCheckoutPayLinkViewName) : ViewEvent(name.value)
