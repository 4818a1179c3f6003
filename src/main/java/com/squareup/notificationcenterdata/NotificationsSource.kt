/*
 * Fetches notifications as an Rx stream of results, each either a list or a failure.
 */
package com.squareup.notificationcenterdata

import io.reactivex.Observable

/**
 * Fetches notifications.
 */
interface NotificationsSource {
  sealed class Result {
    data class Success(val notifications: List<Notification>) : Result()
    object Failure : Result()
  }

  fun notifications(): Observable<Result>
}
