/*
 * Supplies the R12HasConnected LocalSetting<Boolean>. Each get() fetches SharedPreferences anew
 * and forwards them through provideR12HasConnected to the module method. The factory holds only
 * the provider, so any sharing of the returned setting depends on the provider and module, not on
 * this class.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceSettingsModule_ProvideR12HasConnectedFactory
    implements Factory<LocalSetting<Boolean>> {
  private final Provider<SharedPreferences> preferencesProvider;

  public DeviceSettingsModule_ProvideR12HasConnectedFactory(
      Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LocalSetting<Boolean> get() {
    return provideR12HasConnected(preferencesProvider.get());
  }

  public static DeviceSettingsModule_ProvideR12HasConnectedFactory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new DeviceSettingsModule_ProvideR12HasConnectedFactory(preferencesProvider);
  }

  public static LocalSetting<Boolean> provideR12HasConnected(SharedPreferences preferences) {
    // A null module result raises NullPointerException with this message.
    return Preconditions.checkNotNull(
        DeviceSettingsModule.provideR12HasConnected(preferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
