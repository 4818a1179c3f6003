package com.squareup.notifications;

import com.squareup.protos.common.Money;

import javax.inject.Inject;

/** Posts no notification: the host app owns the notification area. */
public final class NoAutoCaptureNotifier implements AutoCaptureNotifier {
  @Inject public NoAutoCaptureNotifier() {
  }

  @Override public void show(Money total) {
  }
}
