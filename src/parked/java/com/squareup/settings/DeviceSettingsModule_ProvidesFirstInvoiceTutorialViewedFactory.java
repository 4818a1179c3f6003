/*
 * Supplies the FirstInvoiceTutorialViewed LocalSetting<Boolean>. On each get() it asks its
 * provider for SharedPreferences and passes them to the static providesFirstInvoiceTutorialViewed,
 * which calls the module's method and checks the result. Its methods use the provides prefix,
 * matching the module method it calls.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceSettingsModule_ProvidesFirstInvoiceTutorialViewedFactory
    implements Factory<LocalSetting<Boolean>> {
  private final Provider<SharedPreferences> preferencesProvider;

  public DeviceSettingsModule_ProvidesFirstInvoiceTutorialViewedFactory(
      Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LocalSetting<Boolean> get() {
    return providesFirstInvoiceTutorialViewed(preferencesProvider.get());
  }

  public static DeviceSettingsModule_ProvidesFirstInvoiceTutorialViewedFactory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new DeviceSettingsModule_ProvidesFirstInvoiceTutorialViewedFactory(preferencesProvider);
  }

  public static LocalSetting<Boolean> providesFirstInvoiceTutorialViewed(
      SharedPreferences preferences) {
    // Stops a null from the module with a NullPointerException and this message.
    return Preconditions.checkNotNull(
        DeviceSettingsModule.providesFirstInvoiceTutorialViewed(preferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
