/*
 * Resolves one notification, signalling completion or failure through an Rx Completable.
 */
package com.squareup.notificationcenterdata

import io.reactivex.Completable

interface NotificationResolver {
  fun resolve(notification: Notification): Completable
}
