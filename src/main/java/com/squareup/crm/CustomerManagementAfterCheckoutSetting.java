/*
 * Supplies the after-checkout customer-management flag through DeviceSettingOrLocalSetting, either
 * from the device profile or from a local preference. The profile value is read from the latest
 * account status response each time it is requested. The local value comes from the stored
 * preference and falls back to a default computed once at construction from account status
 * settings. Local writes go only to the preference.
 */
package com.squareup.crm;

import androidx.annotation.VisibleForTesting;

import com.f2prateek.rx.preferences2.Preference;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.deviceprofiles.DeviceSettingOrLocalSetting;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;

import javax.inject.Inject;
import javax.inject.Provider;

@SingleIn(LoggedInScope.class)
/* package */ class CustomerManagementAfterCheckoutSetting
    extends DeviceSettingOrLocalSetting<Boolean> {
  @VisibleForTesting final Preference<Boolean> settingEnabled;
  protected final boolean settingDefault;
  private final Provider<AccountStatusResponse> accountStatusProvider;

  @Inject protected CustomerManagementAfterCheckoutSetting(Features features,
      Provider<AccountStatusResponse> accountStatusProvider,
      AccountStatusSettings accountStatusSettings,
      @CustomerManagementAfterCheckoutEnabled Preference<Boolean> settingEnabled) {
    super(features, false);
    this.accountStatusProvider = accountStatusProvider;
    this.settingEnabled = settingEnabled;
    // Fixed for the life of this logged-in-scope instance; later account status changes do not
    // update it.
    this.settingDefault = CustomerManagementSettingHelper.getDefaultForAfterCheckoutSetting(
        accountStatusSettings);
  }

  @Override protected Boolean getValueFromLocalSettings() {
    // An unset preference yields the default without storing it.
    return settingEnabled.isSet() ? settingEnabled.get() : Boolean.valueOf(settingDefault);
  }

  @Override protected Boolean getValueFromDeviceProfile() {
    // Fetched through the Provider on each call, so the newest response is used.
    final AccountStatusResponse lastResponse = accountStatusProvider.get();
    return lastResponse.preferences.customer_management_collect_after_checkout;
  }

  @Override protected void setValueLocallyInternal(Boolean value) {
    settingEnabled.set(value);
  }

  @Override protected boolean isAllowedWhenUsingLocal() {
    return true;
  }
}
