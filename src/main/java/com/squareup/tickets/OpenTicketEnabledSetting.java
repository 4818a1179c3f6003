/*
 * Decides whether open tickets are enabled by choosing between the account's device-profile value
 * and a locally stored preference, through the DeviceSettingOrLocalSetting base class. The
 * device-profile value and local use both require isAllowed, meaning at least one of three
 * open-ticket features is on. Local use is also refused while open tickets act as saved carts.
 */
package com.squareup.tickets;

import com.f2prateek.rx.preferences2.Preference;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.deviceprofiles.DeviceSettingOrLocalSetting;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.settings.server.Features;

import javax.inject.Inject;
import javax.inject.Provider;

@SingleIn(LoggedInScope.class)
public class OpenTicketEnabledSetting extends DeviceSettingOrLocalSetting<Boolean> {
  private final Features features;
  private final Provider<AccountStatusResponse> accountStatusProvider;
  private final Preference<Boolean> openTicketsEnabled;
  private final Provider<Boolean> openTicketsAsSavedCarts;

  @Inject OpenTicketEnabledSetting(
      Features features,
      Provider<AccountStatusResponse> accountStatusProvider,
      @OpenTicketsEnabled Preference<Boolean> openTicketsEnabled,
      @OpenTicketsAsSavedCarts Provider<Boolean> openTicketsAsSavedCarts) {
    // The saved-carts flag is read once here for the base class, while isAllowedWhenUsingLocal
    // reads the provider again on each call, so the two can differ if the flag changes.
    super(features, openTicketsAsSavedCarts.get());
    this.features = features;
    this.accountStatusProvider = accountStatusProvider;
    this.openTicketsEnabled = openTicketsEnabled;
    this.openTicketsAsSavedCarts = openTicketsAsSavedCarts;
  }

  @Override protected boolean isAllowedWhenUsingLocal() {
    // these aren't compatible - if they're treating them as saved carts, they're not also using
    // open tickets.
    return !openTicketsAsSavedCarts.get() && this.isAllowed();
  }

  @Override protected Boolean getValueFromDeviceProfile() {
    // Example: with no open-ticket feature enabled this is false even when the account preference
    // is true, and the && skips the account lookup.
    return this.isAllowed() && accountStatusProvider.get().preferences.open_tickets_enabled;
  }

  @Override protected Boolean getValueFromLocalSettings() {
    // Returns the stored preference as it is, without the isAllowed check.
    return openTicketsEnabled.get();
  }

  @Override protected void setValueLocallyInternal(Boolean value) {
    openTicketsEnabled.set(value);
  }

  private Boolean isAllowed() {
    // Allowed when any of the tablet, mobile or v2 open ticket features is enabled
    return
        features.isEnabled(Features.Feature.OPEN_TICKETS_TABLET) ||
            features.isEnabled(Features.Feature.OPEN_TICKETS_MOBILE) ||
            features.isEnabled(Features.Feature.OPEN_TICKETS_V2);
  }
}
