/*
 * Decides whether cash management, meaning work against the open drawer shift, is on. The value
 * comes either from the account's device-profile preferences or from a local rx Preference. Local
 * editing is permitted only on tablets. Besides the synchronous reads the base class uses, it
 * offers an Observable that follows whichever source is active when the Observable is requested.
 */
package com.squareup.cashmanagement;

import com.f2prateek.rx.preferences2.Preference;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.deviceprofiles.DeviceSettingOrLocalSetting;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.util.Device;

import io.reactivex.Observable;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Controls whether employees interact with the current open cash drawer shift or not.
 *
 * The local setting is only allowed on tablets.
 */
@SingleIn(LoggedInScope.class) public class CashManagementEnabledSetting
    extends DeviceSettingOrLocalSetting<Boolean> {
  private final Provider<AccountStatusResponse> accountStatusProvider;
  private final AccountStatusSettings accountStatusSettings;
  private final Preference<Boolean> cashManagementEnabled;
  private final Device device;

  @Inject protected CashManagementEnabledSetting(Features features,
      Provider<AccountStatusResponse> accountStatusProvider,
      AccountStatusSettings accountStatusSettings,
      @CashManagementEnabled Preference<Boolean> cashManagementEnabled,
      Device device) {
    // false is the base class default.
    super(features, false);
    this.accountStatusProvider = accountStatusProvider;
    this.accountStatusSettings = accountStatusSettings;
    this.cashManagementEnabled = cashManagementEnabled;
    this.device = device;
  }

  @Override protected Boolean getValueFromLocalSettings() {
    return cashManagementEnabled.get();
  }

  @Override protected Boolean getValueFromDeviceProfile() {
    return accountStatusProvider.get().preferences.cash_management_enabled;
  }

  @Override protected boolean isAllowedWhenUsingLocal() {
    // Ties local editing to the device form factor. Phones get false here, so the base class
    // treats local changes as disallowed on them.
    return device.isTablet();
  }

  @Override protected void setValueLocallyInternal(Boolean value) {
    cashManagementEnabled.set(value);
  }

  /**
   * Emits whether cash management is enabled, read from the device profile when it is in use
   * and from the local preference otherwise.
   */
  public Observable<Boolean> cashManagementEnabled() {
    // useDeviceProfile() is checked once, when this method is called, so an existing subscription
    // keeps its source even if that choice later changes. On the profile path, each emission of
    // the account settings triggers a fresh read of the preference. distinctUntilChanged drops
    // repeats: refreshes yielding true, true, false reach subscribers as true, false.
    return useDeviceProfile() ? //
        accountStatusSettings //
            .settingsAvailableRx2() //
            .map(__ -> getValueFromDeviceProfile()) //
            .distinctUntilChanged() //
        : cashManagementEnabled.asObservable();
  }
}
