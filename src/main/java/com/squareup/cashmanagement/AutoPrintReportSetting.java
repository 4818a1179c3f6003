/*
 * Holds the on/off switch for printing the current drawer shift report automatically at shift
 * close. The value comes either from the account's device-profile preferences or from a local
 * BooleanLocalSetting. The base class picks the source, given the Features and a default of false.
 */
package com.squareup.cashmanagement;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.deviceprofiles.DeviceSettingOrLocalSetting;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.settings.BooleanLocalSetting;
import com.squareup.settings.server.Features;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Controls whether employee should automatically print a current drawer shift report
 * when closing a shift.
 */
@SingleIn(LoggedInScope.class) public class AutoPrintReportSetting
    extends DeviceSettingOrLocalSetting<Boolean> {
  private final Provider<AccountStatusResponse> accountStatusProvider;
  private final BooleanLocalSetting printReportEnabled;

  @Inject protected AutoPrintReportSetting(Features features,
      Provider<AccountStatusResponse> accountStatusProvider,
      @AutoPrintReportEnabled BooleanLocalSetting printReportEnabled) {
    // false is the default passed to the base class for this Boolean setting.
    super(features, false);
    this.accountStatusProvider = accountStatusProvider;
    this.printReportEnabled = printReportEnabled;
  }

  @Override protected Boolean getValueFromLocalSettings() {
    return printReportEnabled.get();
  }

  @Override protected Boolean getValueFromDeviceProfile() {
    // Read through the Provider on each call, so a refreshed account status is picked up without
    // rebuilding this singleton.
    return accountStatusProvider.get().preferences.cash_management_print_report;
  }

  @Override protected void setValueLocallyInternal(Boolean value) {
    printReportEnabled.set(value);
  }

  /**
   * Any device may change this locally.
   */
  @Override protected boolean isAllowedWhenUsingLocal() {
    return true;
  }
}
