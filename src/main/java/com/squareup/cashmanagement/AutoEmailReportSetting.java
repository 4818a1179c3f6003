/*
 * Holds the on/off switch for emailing the current drawer shift report automatically at shift
 * close. It can read the value from two places: the account status's device-profile preferences,
 * or a local rx Preference. The base class picks which reader to use, given the Features and a
 * default of false. Local writes go only to the Preference.
 */
package com.squareup.cashmanagement;

import com.f2prateek.rx.preferences2.Preference;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.deviceprofiles.DeviceSettingOrLocalSetting;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.settings.server.Features;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Controls whether employee should automatically receive a current drawer shift report email
 * when closing a shift.
 */
@SingleIn(LoggedInScope.class) public class AutoEmailReportSetting
    extends DeviceSettingOrLocalSetting<Boolean> {
  private final Provider<AccountStatusResponse> accountStatusProvider;
  private final Preference<Boolean> emailReportEnabled;

  @Inject protected AutoEmailReportSetting(Features features,
      Provider<AccountStatusResponse> accountStatusProvider,
      @AutoEmailReportEnabled Preference<Boolean> emailReportEnabled) {
    // false is the default value handed to the base class.
    super(features, false);
    this.accountStatusProvider = accountStatusProvider;
    this.emailReportEnabled = emailReportEnabled;
  }

  @Override protected Boolean getValueFromLocalSettings() {
    return emailReportEnabled.get();
  }

  @Override protected Boolean getValueFromDeviceProfile() {
    // The account status is fetched through the Provider on every call, so the value reflects the
    // latest response rather than one captured at construction.
    return accountStatusProvider.get().preferences.cash_management_email_report;
  }

  @Override protected void setValueLocallyInternal(Boolean value) {
    emailReportEnabled.set(value);
  }

  /**
   * Local edits are allowed on every device type, unlike CashManagementEnabledSetting, which
   * limits them to tablets.
   */
  @Override protected boolean isAllowedWhenUsingLocal() {
    return true;
  }
}
