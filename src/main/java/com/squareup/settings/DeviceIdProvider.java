package com.squareup.settings;

import androidx.annotation.NonNull;

/** Interface to access the device id. */
public interface DeviceIdProvider {
  /**
   * Implementations must never return null, so callers may skip null checks.
   */
  @NonNull String getDeviceId();
}
