/*
 * Supplies the NewInvoiceFeaturesTutorialTipsDismissed setting, a LocalSetting holding a
 * LinkedHashSet<String>, and needs a Gson instance as well as SharedPreferences. Each get()
 * fetches the preferences first and then Gson, since Java evaluates arguments left to right. It
 * passes both to the static provide method, which calls the module method and rejects null.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.LinkedHashSet;

import javax.inject.Provider;

import shadow.com.google.gson.Gson;

public final class DeviceSettingsModule_ProvideNewInvoiceFeaturesTutorialTipsDismissedFactory
    implements Factory<LocalSetting<LinkedHashSet<String>>> {
  private final Provider<SharedPreferences> preferencesProvider;

  /**
   * Passed to the module beside the preferences; this class uses it for nothing else.
   */
  private final Provider<Gson> gsonProvider;

  public DeviceSettingsModule_ProvideNewInvoiceFeaturesTutorialTipsDismissedFactory(
      Provider<SharedPreferences> preferencesProvider, Provider<Gson> gsonProvider) {
    this.preferencesProvider = preferencesProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public LocalSetting<LinkedHashSet<String>> get() {
    return provideNewInvoiceFeaturesTutorialTipsDismissed(preferencesProvider.get(), gsonProvider.get());
  }

  public static DeviceSettingsModule_ProvideNewInvoiceFeaturesTutorialTipsDismissedFactory create(
      Provider<SharedPreferences> preferencesProvider, Provider<Gson> gsonProvider) {
    return new DeviceSettingsModule_ProvideNewInvoiceFeaturesTutorialTipsDismissedFactory(preferencesProvider, gsonProvider);
  }

  public static LocalSetting<LinkedHashSet<String>> provideNewInvoiceFeaturesTutorialTipsDismissed(
      SharedPreferences preferences, Gson gson) {
    // A null module result throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        DeviceSettingsModule.provideNewInvoiceFeaturesTutorialTipsDismissed(preferences, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
