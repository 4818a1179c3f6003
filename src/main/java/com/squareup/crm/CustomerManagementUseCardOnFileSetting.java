/*
 * Supplies the use-card-on-file customer-management flag through DeviceSettingOrLocalSetting,
 * either from the device profile or from a local preference. Unlike the other customer-management
 * settings, it takes no account status settings. When the preference is unset, the local value
 * falls back to the constant true, and local writes go only to the preference.
 */
package com.squareup.crm;

import androidx.annotation.VisibleForTesting;

import com.f2prateek.rx.preferences2.Preference;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.deviceprofiles.DeviceSettingOrLocalSetting;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.settings.server.Features;

import javax.inject.Inject;
import javax.inject.Provider;

@SingleIn(LoggedInScope.class)
/* package */ class CustomerManagementUseCardOnFileSetting
    extends DeviceSettingOrLocalSetting<Boolean> {
  @VisibleForTesting final Preference<Boolean> settingEnabled;

  /**
   * Constant default, so an unset preference reads as enabled.
   */
  private final boolean settingDefault = true;
  private final Provider<AccountStatusResponse> accountStatusProvider;

  @Inject protected CustomerManagementUseCardOnFileSetting(Features features,
      Provider<AccountStatusResponse> accountStatusProvider,
      @CustomerManagementSaveCardEnabled Preference<Boolean> settingEnabled) {
    super(features, false);
    this.accountStatusProvider = accountStatusProvider;
    this.settingEnabled = settingEnabled;
  }

  @Override protected Boolean getValueFromLocalSettings() {
    // An unset preference yields true without storing it.
    return settingEnabled.isSet() ? settingEnabled.get() : Boolean.valueOf(settingDefault);
  }

  @Override protected Boolean getValueFromDeviceProfile() {
    final AccountStatusResponse lastResponse = accountStatusProvider.get();
    // Read from the newest account status response on each call.
    return lastResponse.preferences.customer_management_use_card_on_file;
  }

  @Override protected void setValueLocallyInternal(Boolean value) {
    // Writes only the preference; the device profile value is untouched.
    settingEnabled.set(value);
  }

  @Override protected boolean isAllowedWhenUsingLocal() {
    return true;
  }
}
