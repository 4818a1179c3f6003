package com.squareup.onlinestore.checkoutflow.analytics

import com.squareup.analytics.event.ClickEvent

/**
 * Click event to track when a seller clicks on a button on the buy link UI.
 */
class OnlineCheckoutBuyLinkClickEvent(name: OnlineCheckoutBuyLinkClickName) :
    ClickEvent(name.value)
