/*
 * Records a state for each notification keyed by id and source, and reads states or matching id
 * lists back as Rx Observables.
 */
package com.squareup.notificationcenterdata

import io.reactivex.Observable

/**
 * Stores notification states.
 */
interface NotificationStateStore {
  fun addNotification(id: String, source: Notification.Source, state: Notification.State)

  fun getNotificationState(
    id: String,
    source: Notification.Source
  ): Observable<Notification.State?>

  fun getNotificationIds(
    state: Notification.State
  ): Observable<List<String>>

  /**
   * Narrows the id lookup to one source.
   */
  fun getNotificationIds(
    source: Notification.Source,
    state: Notification.State
  ): Observable<List<String>>

  fun removeNotificationWithId(id: String)
}
