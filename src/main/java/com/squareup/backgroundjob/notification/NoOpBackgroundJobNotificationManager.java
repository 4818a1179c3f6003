package com.squareup.backgroundjob.notification;

/** Shows no notification for background jobs (the SDK's graph runs them unannounced). */
public class NoOpBackgroundJobNotificationManager implements BackgroundJobNotificationManager {
  @Override public void showNotification(int notificationId, String title, String text) {
  }

  @Override public void hideNotification(int notificationId) {
  }
}
