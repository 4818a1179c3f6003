/*
 * Supplies the UiPrinter LocalSetting<Boolean>. get() fetches SharedPreferences from the provider
 * and passes them via provideUiPrinter to the module method. The static create and provide methods
 * let other code build this factory or reach the setting without an instance.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceSettingsModule_ProvideUiPrinterFactory
    implements Factory<LocalSetting<Boolean>> {
  private final Provider<SharedPreferences> preferencesProvider;

  public DeviceSettingsModule_ProvideUiPrinterFactory(
      Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LocalSetting<Boolean> get() {
    return provideUiPrinter(preferencesProvider.get());
  }

  public static DeviceSettingsModule_ProvideUiPrinterFactory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new DeviceSettingsModule_ProvideUiPrinterFactory(preferencesProvider);
  }

  public static LocalSetting<Boolean> provideUiPrinter(SharedPreferences preferences) {
    // Rejects a null module result with a NullPointerException bearing this message.
    return Preconditions.checkNotNull(
        DeviceSettingsModule.provideUiPrinter(preferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
