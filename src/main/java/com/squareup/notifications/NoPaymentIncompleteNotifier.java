package com.squareup.notifications;

import javax.inject.Inject;

/** Posts no notification: the host app owns the notification area. */
public final class NoPaymentIncompleteNotifier implements PaymentIncompleteNotifier {
  @Inject public NoPaymentIncompleteNotifier() {
  }

  @Override public void showNotification() {
  }

  @Override public void hideNotification() {
  }
}
