/*
 * Supplies the X2CommsUseHealthCheckerId LocalSetting<Boolean>. get() reads SharedPreferences from
 * settingsProvider each time and passes them to provideX2CommsUseHealthCheckerId. That method
 * delegates to the module and checks the result, so the caller sees either a non-null setting or
 * an exception.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceSettingsModule_ProvideX2CommsUseHealthCheckerIdFactory
    implements Factory<LocalSetting<Boolean>> {
  private final Provider<SharedPreferences> settingsProvider;

  public DeviceSettingsModule_ProvideX2CommsUseHealthCheckerIdFactory(
      Provider<SharedPreferences> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public LocalSetting<Boolean> get() {
    return provideX2CommsUseHealthCheckerId(settingsProvider.get());
  }

  public static DeviceSettingsModule_ProvideX2CommsUseHealthCheckerIdFactory create(
      Provider<SharedPreferences> settingsProvider) {
    return new DeviceSettingsModule_ProvideX2CommsUseHealthCheckerIdFactory(settingsProvider);
  }

  public static LocalSetting<Boolean> provideX2CommsUseHealthCheckerId(SharedPreferences settings) {
    // checkNotNull throws NullPointerException carrying this message when the module returns null.
    return Preconditions.checkNotNull(
        DeviceSettingsModule.provideX2CommsUseHealthCheckerId(settings),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
