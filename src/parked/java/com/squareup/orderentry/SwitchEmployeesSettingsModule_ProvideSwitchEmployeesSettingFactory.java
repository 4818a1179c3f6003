/*
 * Provider that builds the StringSetLocalSetting holding the switch-employees seen list. Each get
 * call fetches SharedPreferences and Gson from its two providers and passes them to
 * SwitchEmployeesSettingsModule.provideSwitchEmployeesSetting. The static create and provide
 * methods give the same result without an instance. A null from the module method is rejected with
 * an exception rather than returned.
 */
package com.squareup.orderentry;

import android.content.SharedPreferences;

import com.squareup.settings.StringSetLocalSetting;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import shadow.com.google.gson.Gson;

public final class SwitchEmployeesSettingsModule_ProvideSwitchEmployeesSettingFactory
    implements Factory<StringSetLocalSetting> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<Gson> gsonProvider;

  public SwitchEmployeesSettingsModule_ProvideSwitchEmployeesSettingFactory(
      Provider<SharedPreferences> preferencesProvider, Provider<Gson> gsonProvider) {
    this.preferencesProvider = preferencesProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public StringSetLocalSetting get() {
    // Both providers are queried again on every call, and nothing is cached here.
    return provideSwitchEmployeesSetting(preferencesProvider.get(), gsonProvider.get());
  }

  public static SwitchEmployeesSettingsModule_ProvideSwitchEmployeesSettingFactory create(
      Provider<SharedPreferences> preferencesProvider, Provider<Gson> gsonProvider) {
    return new SwitchEmployeesSettingsModule_ProvideSwitchEmployeesSettingFactory(
        preferencesProvider, gsonProvider);
  }

  public static StringSetLocalSetting provideSwitchEmployeesSetting(
      SharedPreferences preferences, Gson gson) {
    // checkNotNull throws with this message if the module method returns null.
    return Preconditions
        .checkNotNull(SwitchEmployeesSettingsModule.provideSwitchEmployeesSetting(preferences, gson),
            "Cannot return null from a non-@Nullable @Provides method");
  }
}
