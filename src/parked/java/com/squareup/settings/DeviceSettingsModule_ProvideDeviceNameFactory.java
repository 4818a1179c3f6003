/*
 * Supplies a nullable device-name String. On every get() call it asks its provider for a string
 * setting and hands that setting to the module's provideDeviceName method.
 */
package com.squareup.settings;

import androidx.annotation.Nullable;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceSettingsModule_ProvideDeviceNameFactory implements Factory<String> {
  private final Provider<LocalSetting<String>> deviceNameProvider;

  public DeviceSettingsModule_ProvideDeviceNameFactory(
      Provider<LocalSetting<String>> deviceNameProvider) {
    this.deviceNameProvider = deviceNameProvider;
  }

  @Override
  @Nullable
  public String get() {
    return provideDeviceName(deviceNameProvider.get());
  }

  public static DeviceSettingsModule_ProvideDeviceNameFactory create(
      Provider<LocalSetting<String>> deviceNameProvider) {
    return new DeviceSettingsModule_ProvideDeviceNameFactory(deviceNameProvider);
  }

  @Nullable
  public static String provideDeviceName(LocalSetting<String> deviceName) {
    return DeviceSettingsModule.provideDeviceName(deviceName);
  }
}
