/*
 * Logs an analytics event when a local notification is created.
 */
package com.squareup.notificationcenterdata.logging

import com.squareup.notificationcenterdata.Notification

interface LocalNotificationAnalytics {
  fun logLocalNotificationCreated(notification: Notification)
}
