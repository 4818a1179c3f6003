/*
 * Turns the stream of pending-transaction counts into Notification Center results: one local
 * unread notification when any payments are pending, and none otherwise. The count stream is
 * seeded with zero and deduplicated. Subscribers get an empty result right away, and a new
 * notification is built, with its creation logged to analytics, only when the count changes. Each
 * notification id embeds the count, so different counts yield distinct ids.
 */
package com.squareup.payment.pending

import com.squareup.communications.Message.Type.AlertToCompleteOrders
import com.squareup.notificationcenterdata.Notification
import com.squareup.notificationcenterdata.Notification.Destination
import com.squareup.notificationcenterdata.Notification.DisplayType.Normal
import com.squareup.notificationcenterdata.Notification.Priority.Important
import com.squareup.notificationcenterdata.Notification.Source.LOCAL
import com.squareup.notificationcenterdata.Notification.State.UNREAD
import com.squareup.notificationcenterdata.NotificationsSource
import com.squareup.notificationcenterdata.logging.LocalNotificationAnalytics
import com.squareup.protos.client.ClientAction
import com.squareup.protos.client.ClientAction.FallbackBehavior
import com.squareup.protos.client.ClientAction.ViewTransactionsApplet
import com.squareup.sdk.reader.api.R
import com.squareup.time.CurrentTime
import com.squareup.util.Res
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Reports the number of pending payments on a seller's account.
 */
class PendingPaymentsNotificationsSource @Inject constructor(
  private val res: Res,
  private val pendingTransactionsStore: PendingTransactionsStore,
  private val currentTime: CurrentTime,
  private val localNotificationAnalytics: LocalNotificationAnalytics
) : NotificationsSource {

  /**
   * Example: a count of 3 gives the id pending-payments-3.
   */
  private fun id(count: Int) = "pending-payments-$count"

  override fun notifications(): Observable<NotificationsSource.Result> {
    return pendingTransactionsStore.allPendingTransactionsCount()
        .startWith(0)
        .distinctUntilChanged()
        .map { count ->
          val notifications = when {
            // Only positive counts reach the title and content helpers, which require a count of
            // at least 1.
            count > 0 -> listOf(createPendingPaymentsNotification(count))
            else -> emptyList()
          }

          NotificationsSource.Result.Success(notifications)
        }
  }

  private fun createPendingPaymentsNotification(pendingPaymentsCount: Int): Notification {
    // createdAt is taken from the current time on each call, so it marks when this notification
    // was built for the current count.
    return Notification(
        id = id(pendingPaymentsCount),
        requestToken = "",
        title = pendingPaymentsNotificationTitle(pendingPaymentsCount),
        content = pendingPaymentsNotificationContent(pendingPaymentsCount),
        state = UNREAD,
        priority = Important,
        displayType = Normal,
        destination = Destination.SupportedClientAction(viewTransactions()),
        source = LOCAL,
        createdAt = currentTime.instant(),
        messageType = AlertToCompleteOrders
    ).also { localNotificationAnalytics.logLocalNotificationCreated(it) }
  }

  /**
   * Builds the client action used as the notification destination, which points at the
   * transactions applet with no fallback behavior.
   */
  private fun viewTransactions() = ClientAction.Builder()
      .view_transactions_applet(ViewTransactionsApplet.Builder().build())
      .fallback_behavior(FallbackBehavior.NONE)
      .build()

  private fun pendingPaymentsNotificationTitle(count: Int): String {
    require(count >= 1)

    return when {
      // Any count above 1 uses the plural string, and exactly 1 uses the singular one.
      count > 1 -> res.getString(R.string.pending_payments_notification_title_plural)
      else -> res.getString(R.string.pending_payments_notification_title_singular)
    }
  }

  private fun pendingPaymentsNotificationContent(count: Int): String {
    require(count >= 1)

    return when {
      count > 1 -> res.getString(R.string.pending_payments_notification_content_plural)
      else -> res.getString(R.string.pending_payments_notification_content_singular)
    }
  }
}
