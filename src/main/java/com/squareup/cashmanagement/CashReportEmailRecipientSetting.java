/*
 * Holds the email address that automatically receives the drawer shift report at shift close. The
 * value is read either from the account's device-profile preferences or from a local
 * StringLocalSetting. The base class chooses the source, with the empty string as its default. The
 * profile reader turns absent data into the empty string, so neither a missing preferences block
 * nor a missing address surfaces as null from that path.
 */
package com.squareup.cashmanagement;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.deviceprofiles.DeviceSettingOrLocalSetting;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.server.account.protos.Preferences;
import com.squareup.settings.StringLocalSetting;
import com.squareup.settings.server.Features;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Controls the email address of employees who should automatically receive a
 * current drawer shift report when closing a shift.
 */
@SingleIn(LoggedInScope.class) public class CashReportEmailRecipientSetting
    extends DeviceSettingOrLocalSetting<String> {
  private final Provider<AccountStatusResponse> accountStatusProvider;
  private final StringLocalSetting emailRecipient;

  @Inject protected CashReportEmailRecipientSetting(Features features,
      Provider<AccountStatusResponse> accountStatusProvider,
      @CashReportEmailRecipient StringLocalSetting emailRecipient) {
    // The empty string is the default recipient handed to the base class, meaning no address.
    super(features, "");
    this.accountStatusProvider = accountStatusProvider;
    this.emailRecipient = emailRecipient;
  }

  @Override protected String getValueFromLocalSettings() {
    return emailRecipient.get();
  }

  @Override protected String getValueFromDeviceProfile() {
    Preferences preferences = accountStatusProvider.get().preferences;
    final String defaultRecipient;
    // Both the preferences object and the email field may be null in the response. Either case
    // yields "", so the profile path never returns null.
    if (preferences == null || preferences.cash_management_report_recipient_email == null) {
      defaultRecipient = "";
    } else {
      defaultRecipient = preferences.cash_management_report_recipient_email;
    }
    return defaultRecipient;
  }

  @Override protected void setValueLocallyInternal(String value) {
    emailRecipient.set(value);
  }

  @Override protected boolean isAllowedWhenUsingLocal() {
    return true;
  }
}
