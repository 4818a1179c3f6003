/*
 * Click event for sharing a checkout link, whose description can carry an activity name.
 */
package com.squareup.onlinestore.analytics

import com.squareup.analytics.event.ClickEvent

class ShareCheckoutLinkEvent(activityName: String? = null) :
  ClickEvent(getEventDesc(activityName)) {
  companion object {
    private const val DESC = "Checkout Link: Share: Item Catalog"

    private fun getEventDesc(activityName: String?): String {
      // For example, "Main" yields DESC followed by ": Main", and null yields DESC alone.
      return if (activityName == null) DESC else "$DESC: $activityName"
    }
  }
}
