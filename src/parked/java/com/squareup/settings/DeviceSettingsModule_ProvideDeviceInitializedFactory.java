/*
 * Dagger Factory for the device-initialized boolean setting. It keeps a Provider for the
 * SharedPreferences and resolves it on each get(). It then passes the preferences to the module's
 * provideDeviceInitialized through a static wrapper that throws if the module returns null. No
 * instance is cached, so every get() yields a new LocalSetting over the same stored key.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceSettingsModule_ProvideDeviceInitializedFactory implements Factory<LocalSetting<Boolean>> {
  private final Provider<SharedPreferences> preferencesProvider;

  public DeviceSettingsModule_ProvideDeviceInitializedFactory(
      Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LocalSetting<Boolean> get() {
    // The SharedPreferences are resolved on this call, not when the factory is built.
    return provideDeviceInitialized(preferencesProvider.get());
  }

  public static DeviceSettingsModule_ProvideDeviceInitializedFactory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new DeviceSettingsModule_ProvideDeviceInitializedFactory(preferencesProvider);
  }

  /**
   * Callable without a factory instance when the preferences are already at hand.
   */
  public static LocalSetting<Boolean> provideDeviceInitialized(SharedPreferences preferences) {
    return Preconditions.checkNotNull(DeviceSettingsModule.provideDeviceInitialized(preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
