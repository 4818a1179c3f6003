/*
 * Supplies the device-name LocalSetting<String>. Each get() fetches SharedPreferences from its
 * provider and passes them to the module's provideDeviceNameSetting, returning whatever that
 * builds. The static create and provide methods let callers build the factory or obtain the value
 * without holding an instance.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceSettingsModule_ProvideDeviceNameSettingFactory
    implements Factory<LocalSetting<String>> {
  private final Provider<SharedPreferences> preferencesProvider;

  public DeviceSettingsModule_ProvideDeviceNameSettingFactory(
      Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LocalSetting<String> get() {
    return provideDeviceNameSetting(preferencesProvider.get());
  }

  public static DeviceSettingsModule_ProvideDeviceNameSettingFactory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new DeviceSettingsModule_ProvideDeviceNameSettingFactory(preferencesProvider);
  }

  public static LocalSetting<String> provideDeviceNameSetting(SharedPreferences preferences) {
    // A null from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        DeviceSettingsModule.provideDeviceNameSetting(preferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
