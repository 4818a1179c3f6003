/*
 * Exposes order hub settings by combining fields read from an account status response with feature
 * flags checked through Features. Every property is a getter, so each value is recomputed on every
 * read. Sync periods map zero to null. Other numeric fields pass null through unchanged. The
 * search throttle defaults to false.
 */
package com.squareup.settings.server

import com.squareup.server.account.protos.AccountStatusResponse
import com.squareup.settings.server.Features.Feature.HAS_BAZAAR_ONLINE_STORE
import com.squareup.settings.server.Features.Feature.ORDERHUB_ALLOW_BAZAAR_ORDERS
import com.squareup.settings.server.Features.Feature.ORDERHUB_APPLET_ROLLOUT
import com.squareup.settings.server.Features.Feature.ORDERHUB_CAN_SEARCH_ORDERS
import com.squareup.settings.server.Features.Feature.ORDERHUB_SHOW_QUICK_ACTIONS_SETTING
import com.squareup.settings.server.Features.Feature.ORDERHUB_SUPPORTS_UPCOMING_ORDERS

class OrderHubSettings(
  private val accountStatusResponse: AccountStatusResponse,
  private val features: Features,
) {

  /**
   * The interval between sync runs when there are notifications, or null if unset or zero.
   */
  val orderHubSyncPeriodWithNotifications: Long?
    get() =
      accountStatusResponse.features?.order_hub_sync_period_with_notifications.let {
        // A zero period counts as unset: 0 becomes null, 30000 stays 30000, and a missing features
        // block stays null.
        if (it != null && it == 0L) null else it
      }

  /**
   * The interval between sync runs when there are no notifications, or null if unset or zero.
   */
  val orderHubSyncPeriodWithoutNotifications: Long?
    get() =
      accountStatusResponse.features?.order_hub_sync_period_without_notifications.let {
        // Same zero-to-null rule as the sync period with notifications.
        if (it != null && it == 0L) null else it
      }

  val automaticActionMaxAgeSeconds: Long?
    get() = accountStatusResponse.features?.orderhub?.automatic_action_max_age_seconds

  val canSupportUpcomingOrders: Boolean
    get() = features.isEnabled(ORDERHUB_SUPPORTS_UPCOMING_ORDERS)

  /**
   * Both flags must be on, so the quick actions setting stays hidden until the applet rollout flag
   * is also enabled.
   */
  val canShowQuickActionsSetting: Boolean
    get() =
      features.isEnabled(ORDERHUB_SHOW_QUICK_ACTIONS_SETTING) &&
        features.isEnabled(ORDERHUB_APPLET_ROLLOUT)

  val allowBazaarOrders: Boolean
    get() = features.isEnabled(ORDERHUB_ALLOW_BAZAAR_ORDERS)

  val hasBazaarOnlineStore: Boolean
    get() = features.isEnabled(HAS_BAZAAR_ONLINE_STORE)

  val allowOrdersSearch: Boolean
    get() = features.isEnabled(ORDERHUB_CAN_SEARCH_ORDERS)

  /**
   * A missing features or order hub block means no throttling.
   */
  val throttleOrdersSearch: Boolean
    get() = accountStatusResponse.features?.orderhub?.throttle_order_search ?: false

  val ordersSearchRange: Long?
    get() = accountStatusResponse.features?.orderhub?.default_search_range_millis

  val ordersSearchRangeThrottled: Long?
    get() = accountStatusResponse.features?.orderhub?.throttled_search_range_millis
}
