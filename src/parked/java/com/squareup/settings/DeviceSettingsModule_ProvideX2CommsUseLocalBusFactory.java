/*
 * Supplies a LocalSetting<X2CommsBusType>. Each get() pulls SharedPreferences from
 * settingsProvider and forwards them through provideX2CommsUseLocalBus to the module method of the
 * same name. The setting's value type is X2CommsBusType, not Boolean, so callers read that type
 * rather than a flag.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceSettingsModule_ProvideX2CommsUseLocalBusFactory
    implements Factory<LocalSetting<X2CommsBusType>> {
  private final Provider<SharedPreferences> settingsProvider;

  public DeviceSettingsModule_ProvideX2CommsUseLocalBusFactory(
      Provider<SharedPreferences> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public LocalSetting<X2CommsBusType> get() {
    return provideX2CommsUseLocalBus(settingsProvider.get());
  }

  public static DeviceSettingsModule_ProvideX2CommsUseLocalBusFactory create(
      Provider<SharedPreferences> settingsProvider) {
    return new DeviceSettingsModule_ProvideX2CommsUseLocalBusFactory(settingsProvider);
  }

  public static LocalSetting<X2CommsBusType> provideX2CommsUseLocalBus(SharedPreferences settings) {
    // A null module result throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        DeviceSettingsModule.provideX2CommsUseLocalBus(settings),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
