/*
 * Supplies the LoyaltyRedeemRewardsTutorialViewed LocalSetting<Boolean>. Each get() asks the
 * provider for SharedPreferences and passes them to the static
 * providesLoyaltyRedeemRewardsTutorialViewed, which calls the module method of that name and
 * checks its result. The constructor just stores the provider, so no preferences are read until
 * get() runs.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceSettingsModule_ProvidesLoyaltyRedeemRewardsTutorialViewedFactory
    implements Factory<LocalSetting<Boolean>> {
  private final Provider<SharedPreferences> preferencesProvider;

  public DeviceSettingsModule_ProvidesLoyaltyRedeemRewardsTutorialViewedFactory(
      Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LocalSetting<Boolean> get() {
    return providesLoyaltyRedeemRewardsTutorialViewed(preferencesProvider.get());
  }

  public static DeviceSettingsModule_ProvidesLoyaltyRedeemRewardsTutorialViewedFactory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new DeviceSettingsModule_ProvidesLoyaltyRedeemRewardsTutorialViewedFactory(
        preferencesProvider);
  }

  public static LocalSetting<Boolean> providesLoyaltyRedeemRewardsTutorialViewed(
      SharedPreferences preferences) {
    // Null from the module becomes a NullPointerException with this message, so callers never
    // receive null.
    return Preconditions.checkNotNull(
        DeviceSettingsModule.providesLoyaltyRedeemRewardsTutorialViewed(preferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
