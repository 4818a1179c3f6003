package com.squareup.pushmessages

import com.squareup.log.OhSnapLoggable

/**
 * Closed set of logical push events. Events with no payload are singleton objects, and events
 * carrying data are data classes compared by value.
 */
sealed class PushMessage {

  /**
   * A push message asking to sync tickets, with an optional data center hint.
   */
  data class TicketsSyncPushMessage(val dcHint: String?) : PushMessage()

  /**
   * A push message from Server with visual information that should be shown to the user.
   */
  data class PushNotification(val title: String?, val body: String?, val url: String?) : PushMessage()

  /**
   * A push message for AppointmentsNotification from Server. It has visual information that should be shown to the user.
   */
  data class AppointmentsPushNotification(
    val title: String?,
    val body: String?,
    val url: String?
  ) : PushMessage()

  /**
   * A push message for SupportMessagingNotification from Server. It has visual information that should be shown to the user.
   */
  data class SupportMessagingNotification(
    val title: String?,
    val body: String?
  ) : PushMessage()

  /**
   * This object and AppointmentsSyncPushMessage also implement OhSnapLoggable, so they are
   * accepted wherever an OhSnapLoggable is expected.
   */
  object CogsSyncPushMessage : PushMessage(), OhSnapLoggable

  object AppointmentsSyncPushMessage : PushMessage(), OhSnapLoggable

  object InvoicesUnitSettingsSync : PushMessage()

  object InvoicesMetricsSync : PushMessage()

  object EstimateDefaultsSync : PushMessage()

  /**
   * Occurs when an order is updated remotely.
   */
  object OrdersUpdated : PushMessage()

  object CheckoutCreated : PushMessage()

  object MessagesSync : PushMessage()

  data class UploadClientLedger(
    val startTimestamp: Long,
    val endTimestamp: Long
  ) : PushMessage()

  data class InventoryAvailabilityUpdated(
    val serverVersion: Long
  ) : PushMessage()
}
