/*
 * Supplies the R6FirstTimeVideoViewed LocalSetting<Boolean> by pulling SharedPreferences from its
 * provider on each get(). It passes them to the static provideR6FirstTimeVideoViewed, which
 * delegates to the module method of that name. Callers already holding preferences can call the
 * static method and skip the provider step.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceSettingsModule_ProvideR6FirstTimeVideoViewedFactory
    implements Factory<LocalSetting<Boolean>> {
  private final Provider<SharedPreferences> preferencesProvider;

  public DeviceSettingsModule_ProvideR6FirstTimeVideoViewedFactory(
      Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LocalSetting<Boolean> get() {
    return provideR6FirstTimeVideoViewed(preferencesProvider.get());
  }

  public static DeviceSettingsModule_ProvideR6FirstTimeVideoViewedFactory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new DeviceSettingsModule_ProvideR6FirstTimeVideoViewedFactory(preferencesProvider);
  }

  public static LocalSetting<Boolean> provideR6FirstTimeVideoViewed(SharedPreferences preferences) {
    // Turns a null module result into a NullPointerException with this message.
    return Preconditions.checkNotNull(
        DeviceSettingsModule.provideR6FirstTimeVideoViewed(preferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
