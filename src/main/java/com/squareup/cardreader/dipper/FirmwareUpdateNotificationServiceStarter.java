package com.squareup.cardreader.dipper;

import javax.inject.Inject;

/** Starts the service that shows firmware update notifications. */
public interface FirmwareUpdateNotificationServiceStarter {
  /** For apps that show no firmware update notifications: starts nothing. */
  final class NoServiceStarter implements FirmwareUpdateNotificationServiceStarter {
    @Inject public NoServiceStarter() {
    }
  }
}
