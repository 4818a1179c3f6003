package com.squareup.notificationcenterdata

import io.reactivex.Observable

/**
 * Serves notifications and the count of unread notifications.
 */
interface NotificationsRepository {
  /**
   * The list and the error flag arrive together, so a list may come with hasError set.
   */
  data class Result(
    val notifications: List<Notification>,
    val hasError: Boolean
  )

  fun notifications(priority: Notification.Priority): Observable<Result>
  fun unreadNotificationCount(priority: Notification.Priority): Observable<Int>
}
