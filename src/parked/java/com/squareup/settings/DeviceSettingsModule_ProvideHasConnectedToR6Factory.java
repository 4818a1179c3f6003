/*
 * Builds the HasConnectedToR6 LocalSetting<Boolean> on demand. get() asks the SharedPreferences
 * provider for preferences and routes them through the static provideHasConnectedToR6, which calls
 * the module method of the same name. Nothing is cached here, so repeated get() calls repeat the
 * whole chain.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceSettingsModule_ProvideHasConnectedToR6Factory
    implements Factory<LocalSetting<Boolean>> {
  private final Provider<SharedPreferences> preferencesProvider;

  public DeviceSettingsModule_ProvideHasConnectedToR6Factory(
      Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LocalSetting<Boolean> get() {
    return provideHasConnectedToR6(preferencesProvider.get());
  }

  public static DeviceSettingsModule_ProvideHasConnectedToR6Factory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new DeviceSettingsModule_ProvideHasConnectedToR6Factory(preferencesProvider);
  }

  public static LocalSetting<Boolean> provideHasConnectedToR6(SharedPreferences preferences) {
    // Throws NullPointerException with this message if the module hands back null.
    return Preconditions.checkNotNull(
        DeviceSettingsModule.provideHasConnectedToR6(preferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
