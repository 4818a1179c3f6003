/*
 * Backs the email-collection switch with either a device-profile value taken from the account
 * status or a locally stored preference, and DeviceSettingOrLocalSetting chooses between the two.
 * Local reads fall back to false when the preference was never written, and writes go only to the
 * preference. One instance lives per logged-in scope.
 */
package com.squareup.crm;

import com.f2prateek.rx.preferences2.Preference;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.deviceprofiles.DeviceSettingOrLocalSetting;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.settings.server.Features;

import javax.inject.Inject;
import javax.inject.Provider;

@SingleIn(LoggedInScope.class)
class EmailCollectionEnabledSetting extends DeviceSettingOrLocalSetting<Boolean> {
    private final Provider<AccountStatusResponse> accountStatusProvider;

    private final Preference<Boolean> settingEnabled;
    private final boolean settingDefault;

    @Inject protected EmailCollectionEnabledSetting(Features features,
            Provider<AccountStatusResponse> accountStatusProvider,
            @EmailCollectionEnabled Preference<Boolean> emailCollectionSettingEnabled) {
        super(features, false);

        this.accountStatusProvider = accountStatusProvider;
        this.settingEnabled = emailCollectionSettingEnabled;

        // The fallback for an unset preference is fixed at false.
        this.settingDefault = false;
    }

    @Override protected boolean isAllowedWhenUsingLocal() {
        return true;
    }

    @Override protected Boolean getValueFromLocalSettings() {
        // isSet tells "never written" apart from an explicit false, so only an absent preference
        // takes the default.
        return settingEnabled.isSet() ? settingEnabled.get() : Boolean.valueOf(settingDefault);
    }

    @Override protected Boolean getValueFromDeviceProfile() {
        // Fetches the current account status through the provider on each call, so a refreshed
        // status is seen without rebuilding this object.
        return accountStatusProvider.get()
                .preferences
                .customer_management_show_email_collection_screen;
    }

    @Override protected void setValueLocallyInternal(Boolean value) {
        settingEnabled.set(value);
    }
}
