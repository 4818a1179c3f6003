/*
 * Dagger factory that builds the save-card-after-checkout setting from four providers. get()
 * resolves the Features, account status settings and preference providers when it is called. It
 * passes the AccountStatusResponse provider itself, unresolved, so the setting can read fresh
 * responses later. create() wraps the providers, and newInstance() calls the constructor with
 * values already resolved.
 */
package com.squareup.crm;

import com.f2prateek.rx.preferences2.Preference;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CustomerManagementSaveCardPostTransactionSetting_Factory implements Factory<CustomerManagementSaveCardPostTransactionSetting> {
  private final Provider<Features> featuresProvider;

  private final Provider<AccountStatusResponse> accountStatusProvider;

  private final Provider<AccountStatusSettings> settingsProvider;

  private final Provider<Preference<Boolean>> settingEnabledProvider;

  public CustomerManagementSaveCardPostTransactionSetting_Factory(
      Provider<Features> featuresProvider,
      Provider<AccountStatusResponse> accountStatusProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<Preference<Boolean>> settingEnabledProvider) {
    this.featuresProvider = featuresProvider;
    this.accountStatusProvider = accountStatusProvider;
    this.settingsProvider = settingsProvider;
    this.settingEnabledProvider = settingEnabledProvider;
  }

  @Override
  public CustomerManagementSaveCardPostTransactionSetting get() {
    // Each call constructs a new instance; no single-instance scoping is applied in this method.
    return newInstance(featuresProvider.get(), accountStatusProvider, settingsProvider.get(), settingEnabledProvider.get());
  }

  public static CustomerManagementSaveCardPostTransactionSetting_Factory create(
      Provider<Features> featuresProvider,
      Provider<AccountStatusResponse> accountStatusProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<Preference<Boolean>> settingEnabledProvider) {
    return new CustomerManagementSaveCardPostTransactionSetting_Factory(featuresProvider, accountStatusProvider, settingsProvider, settingEnabledProvider);
  }

  /**
   * Builds the setting directly when the caller already holds the dependencies.
   */
  public static CustomerManagementSaveCardPostTransactionSetting newInstance(Features features,
      Provider<AccountStatusResponse> accountStatusProvider,
      AccountStatusSettings accountStatusSettings,
      Preference<Boolean> settingEnabled) {
    return new CustomerManagementSaveCardPostTransactionSetting(features, accountStatusProvider, accountStatusSettings, settingEnabled);
  }
}
