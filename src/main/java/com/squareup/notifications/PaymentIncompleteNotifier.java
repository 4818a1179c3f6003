package com.squareup.notifications;

/**
 * The notification that tells the seller a payment was left unfinished while the app was in the
 * background.
 */
public interface PaymentIncompleteNotifier {
  void showNotification();

  void hideNotification();
}
