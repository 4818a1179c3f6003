/*
 * Supplies the NfcReaderHasConnected LocalSetting<Boolean> by reading SharedPreferences from the
 * injected provider on every get() and passing them to the module's provideNfcReaderHasConnected.
 * The static create and provide methods mirror the instance path, so code can skip the factory
 * object and call the module route directly.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceSettingsModule_ProvideNfcReaderHasConnectedFactory
    implements Factory<LocalSetting<Boolean>> {
  private final Provider<SharedPreferences> preferencesProvider;

  public DeviceSettingsModule_ProvideNfcReaderHasConnectedFactory(
      Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LocalSetting<Boolean> get() {
    return provideNfcReaderHasConnected(preferencesProvider.get());
  }

  public static DeviceSettingsModule_ProvideNfcReaderHasConnectedFactory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new DeviceSettingsModule_ProvideNfcReaderHasConnectedFactory(preferencesProvider);
  }

  public static LocalSetting<Boolean> provideNfcReaderHasConnected(SharedPreferences preferences) {
    // Null results are rejected here with a NullPointerException rather than returned.
    return Preconditions.checkNotNull(
        DeviceSettingsModule.provideNfcReaderHasConnected(preferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
