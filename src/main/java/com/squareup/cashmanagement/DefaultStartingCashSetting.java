/*
 * Holds the default starting cash for a new drawer shift, as a Long amount. The value is read
 * either from the account's device-profile preferences or from a local LongLocalSetting. The base
 * class chooses the source, with 0 as the default. The profile stores a Money, and only its amount
 * is kept.
 */
package com.squareup.cashmanagement;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.deviceprofiles.DeviceSettingOrLocalSetting;
import com.squareup.protos.common.Money;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.settings.LongLocalSetting;
import com.squareup.settings.server.Features;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Controls the default amount of cash an employee should start his or her shift with.
 */
@SingleIn(LoggedInScope.class) public class DefaultStartingCashSetting
    extends DeviceSettingOrLocalSetting<Long> {
  private final Provider<AccountStatusResponse> accountStatusProvider;
  private final LongLocalSetting defaultStartingCash;

  @Inject protected DefaultStartingCashSetting(Features features,
      Provider<AccountStatusResponse> accountStatusProvider,
      @DefaultStartingCash LongLocalSetting defaultStartingCash) {
    super(features, 0L);
    this.accountStatusProvider = accountStatusProvider;
    this.defaultStartingCash = defaultStartingCash;
  }

  @Override protected Long getValueFromLocalSettings() {
    // get(0L) supplies 0 when nothing has been stored locally.
    return defaultStartingCash.get(0L);
  }

  @Override protected Long getValueFromDeviceProfile() {
    Money defaultStarting =
        accountStatusProvider.get().preferences.cash_management_default_starting_amount;
    // A missing Money in the profile yields 0. Otherwise only amount is returned and the currency
    // code is dropped, so callers must supply the currency themselves.
    return defaultStarting == null ? Long.valueOf(0L) : defaultStarting.amount;
  }

  @Override protected void setValueLocallyInternal(Long value) {
    defaultStartingCash.set(value);
  }

  @Override protected boolean isAllowedWhenUsingLocal() {
    return true;
  }
}
