/*
 * Supplies the LoyaltyAdjustPointsTutorialViewed LocalSetting<Boolean>. Every get() fetches
 * SharedPreferences from the provider and hands them to the static
 * providesLoyaltyAdjustPointsTutorialViewed, which delegates to the module and null-checks the
 * result. Because nothing is cached, the chain runs again on each get().
 */
package com.squareup.settings;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceSettingsModule_ProvidesLoyaltyAdjustPointsTutorialViewedFactory
    implements Factory<LocalSetting<Boolean>> {
  /**
   * The sole dependency; it is read only inside get(), never in the constructor.
   */
  private final Provider<SharedPreferences> preferencesProvider;

  public DeviceSettingsModule_ProvidesLoyaltyAdjustPointsTutorialViewedFactory(
      Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LocalSetting<Boolean> get() {
    return providesLoyaltyAdjustPointsTutorialViewed(preferencesProvider.get());
  }

  public static DeviceSettingsModule_ProvidesLoyaltyAdjustPointsTutorialViewedFactory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new DeviceSettingsModule_ProvidesLoyaltyAdjustPointsTutorialViewedFactory(
        preferencesProvider);
  }

  public static LocalSetting<Boolean> providesLoyaltyAdjustPointsTutorialViewed(
      SharedPreferences preferences) {
    // A null module result raises NullPointerException with the message below.
    return Preconditions.checkNotNull(
        DeviceSettingsModule.providesLoyaltyAdjustPointsTutorialViewed(preferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
