/*
 * Dagger factory that builds a DeviceSettingsSettingsInitializer from a boolean LocalSetting and
 * an Executor. get() resolves both through their providers and hands them to newInstance, while
 * create() only stores the providers for later.
 */
package com.squareup.settings;

import dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class DeviceSettingsSettingsInitializer_Factory implements Factory<DeviceSettingsSettingsInitializer> {
  private final Provider<LocalSetting<Boolean>> deviceInitializedProvider;

  private final Provider<Executor> executorProvider;

  public DeviceSettingsSettingsInitializer_Factory(
      Provider<LocalSetting<Boolean>> deviceInitializedProvider,
      Provider<Executor> executorProvider) {
    this.deviceInitializedProvider = deviceInitializedProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public DeviceSettingsSettingsInitializer get() {
    // Each get() builds a new initializer, so any reuse depends on how the component scopes this
    // factory.
    return newInstance(deviceInitializedProvider.get(), executorProvider.get());
  }

  public static DeviceSettingsSettingsInitializer_Factory create(
      Provider<LocalSetting<Boolean>> deviceInitializedProvider,
      Provider<Executor> executorProvider) {
    return new DeviceSettingsSettingsInitializer_Factory(deviceInitializedProvider, executorProvider);
  }

  /**
   * Lets generated code construct the initializer from values it already holds, without going
   * through providers.
   */
  public static DeviceSettingsSettingsInitializer newInstance(
      LocalSetting<Boolean> deviceInitialized, Executor executor) {
    return new DeviceSettingsSettingsInitializer(deviceInitialized, executor);
  }
}
