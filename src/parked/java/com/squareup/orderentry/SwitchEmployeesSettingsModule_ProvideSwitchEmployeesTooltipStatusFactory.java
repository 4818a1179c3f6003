/*
 * Dagger factory for the switch-employees tooltip LocalSetting. Each get() pulls SharedPreferences
 * from the injected provider and passes them to the module's provides method, with no caching, so
 * every call produces a new result. The static create and provide methods let callers build the
 * factory, or run the provision, without holding an instance.
 */
package com.squareup.orderentry;

import android.content.SharedPreferences;

import com.squareup.settings.LocalSetting;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SwitchEmployeesSettingsModule_ProvideSwitchEmployeesTooltipStatusFactory implements Factory<LocalSetting<SwitchEmployeesTooltipEnabled>> {
  private final Provider<SharedPreferences> preferencesProvider;

  public SwitchEmployeesSettingsModule_ProvideSwitchEmployeesTooltipStatusFactory(
      Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LocalSetting<SwitchEmployeesTooltipEnabled> get() {
    return provideSwitchEmployeesTooltipStatus(preferencesProvider.get());
  }

  public static SwitchEmployeesSettingsModule_ProvideSwitchEmployeesTooltipStatusFactory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new SwitchEmployeesSettingsModule_ProvideSwitchEmployeesTooltipStatusFactory(preferencesProvider);
  }

  public static LocalSetting<SwitchEmployeesTooltipEnabled> provideSwitchEmployeesTooltipStatus(
      SharedPreferences preferences) {
    // A null returned by the module fails here with the given message instead of being injected.
    return Preconditions.checkNotNull(SwitchEmployeesSettingsModule.provideSwitchEmployeesTooltipStatus(preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
