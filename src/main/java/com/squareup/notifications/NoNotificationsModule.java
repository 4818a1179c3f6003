package com.squareup.notifications;

import dagger.Binds;

/** For apps that post no notifications of their own. */
@dagger.Module
public abstract class NoNotificationsModule {
  @Binds abstract PaymentIncompleteNotifier bindPaymentIncompleteNotifier(
      NoPaymentIncompleteNotifier notifier);

  @Binds abstract AutoCaptureNotifier bindAutoCaptureNotifier(NoAutoCaptureNotifier notifier);
}
