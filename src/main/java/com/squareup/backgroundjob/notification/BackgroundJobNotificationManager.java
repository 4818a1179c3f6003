package com.squareup.backgroundjob.notification;

/** Shows the notification of a running background job, and hides it when the job ends. */
public interface BackgroundJobNotificationManager {
  void showNotification(int notificationId, String title, String text);

  void hideNotification(int notificationId);
}
