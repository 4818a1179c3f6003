/*
 * Supplies the X2CommsRemoteHostId LocalSetting<String> from SharedPreferences. Each get() takes
 * preferences from settingsProvider and routes them through provideX2CommsRemoteHostId to the
 * module method. Nothing is stored between calls.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceSettingsModule_ProvideX2CommsRemoteHostIdFactory
    implements Factory<LocalSetting<String>> {
  /**
   * This provider yields SharedPreferences, the same input the other settings factories take from
   * a field named preferencesProvider.
   */
  private final Provider<SharedPreferences> settingsProvider;

  public DeviceSettingsModule_ProvideX2CommsRemoteHostIdFactory(
      Provider<SharedPreferences> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public LocalSetting<String> get() {
    return provideX2CommsRemoteHostId(settingsProvider.get());
  }

  public static DeviceSettingsModule_ProvideX2CommsRemoteHostIdFactory create(
      Provider<SharedPreferences> settingsProvider) {
    return new DeviceSettingsModule_ProvideX2CommsRemoteHostIdFactory(settingsProvider);
  }

  public static LocalSetting<String> provideX2CommsRemoteHostId(SharedPreferences settings) {
    // Null from the module is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(
        DeviceSettingsModule.provideX2CommsRemoteHostId(settings),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
