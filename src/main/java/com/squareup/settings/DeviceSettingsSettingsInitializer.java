/*
 * Schedules one background task that logs a start message and reads the device-initialized boolean
 * setting. It logs a second message only when that setting reads false.
 */
package com.squareup.settings;

import com.squareup.thread.FileThread;

import java.util.concurrent.Executor;

import javax.inject.Inject;

import shadow.timber.log.Timber;

public class DeviceSettingsSettingsInitializer {
  private final Executor executor;
  private final LocalSetting<Boolean> deviceInitialized;

  @Inject
  public DeviceSettingsSettingsInitializer(
      @DeviceSettingsInitialized LocalSetting<Boolean> deviceInitialized,
      @FileThread Executor executor) {
    this.deviceInitialized = deviceInitialized;
    this.executor = executor;
  }

  public void initialize() {
    // initialize returns at once; the setting read and both log calls run later, on whatever
    // thread the injected executor uses.
    executor.execute(() -> {
      Timber.d("[Settings] Warming up device settings");

      if (!deviceInitialized.get()) {
        Timber.d("[Settings] Finished warming up device settings");
      }
    });
  }
}
