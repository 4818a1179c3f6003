package com.squareup.notifications;

/**
 * The notification that tells the seller how many payments taken offline are not yet sent to the
 * server.
 */
public interface PendingPaymentNotifier {
  /** Shows (or updates) the notification for {@code count} payments not yet sent. */
  void showNotification(int count);

  void hideNotification();
}
