package com.squareup.onlinestore.checkoutflow.analytics

import com.squareup.analytics.event.ClickEvent

/**
 * Click event to track when a seller clicks on a specific button, or group of buttons in
 * the online checkout, share buy, flow.
 *
 * Use this as a generic event when buy button is clicked or, when used with activityName, event
 * when button related to the activity is clicked in creating/sharing buy button.
 */
class OnlineCheckoutShareBuyLinkClickEvent(activityName: String? = null) :
    ClickEvent(getName(activityName)) {
  companion object {
    /**
     * Null gives DESC alone, and "Copy" gives "SPOS Checkout: Online Checkout: Share Buy: Copy".
     * An empty string still adds the ": " suffix.
     */
    private fun getName(activityName: String?) : String {
      return activityName?.let { "$DESC: $activityName" } ?: DESC
    }

    private const val DESC: String = "SPOS Checkout: Online Checkout: Share Buy"
  }
}
