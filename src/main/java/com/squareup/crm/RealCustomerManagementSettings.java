/*
 * Derives customer-management flags by combining feature flags, API transaction support, device
 * form factor, the Reader SDK flag and four stored settings. isAllowed is the base gate. Every
 * other getter reaches it except showCardButtonEnabledForTenderType when its default is true, so a
 * closed gate turns those getters off whatever is stored. Setters only write the stored setting
 * locally and check no gate, so a value set while disallowed takes effect once the gate opens.
 */
package com.squareup.crm;

import com.squareup.IsReaderSdkApp;
import com.squareup.api.ApiTransactionState;
import com.squareup.settings.server.Features;
import com.squareup.util.Device;

import javax.inject.Inject;

import static com.squareup.settings.server.Features.Feature.CARD_ON_FILE_DIP_POST_PAYMENT;
import static com.squareup.settings.server.Features.Feature.CUSTOMER_MANAGEMENT_MOBILE;
import static com.squareup.settings.server.Features.Feature.CUSTOMER_MANAGEMENT_TABLET;
import static com.squareup.settings.server.Features.Feature.USE_CARD_ON_FILE;
import static com.squareup.settings.server.Features.Feature.USE_CARD_ON_FILE_ON_MOBILE;

public class RealCustomerManagementSettings implements CustomerManagementSettings {
    private final ApiTransactionState apiTransactionState;
    private final Device device;
    private final Features features;
    private final CustomerManagementBeforeCheckoutSetting beforeCheckoutEnabled;
    private final CustomerManagementAfterCheckoutSetting afterCheckoutEnabled;
    private final CustomerManagementUseCardOnFileSetting saveCardEnabled;
    private final CustomerManagementSaveCardPostTransactionSetting saveCardPostTransactionEnabled;
    private final boolean isReaderSdk;

    @Inject RealCustomerManagementSettings(ApiTransactionState apiTransactionState, Device device,
            Features features, CustomerManagementBeforeCheckoutSetting beforeCheckoutEnabled,
            CustomerManagementAfterCheckoutSetting afterCheckoutEnabled,
            CustomerManagementUseCardOnFileSetting saveCardEnabled,
            CustomerManagementSaveCardPostTransactionSetting saveCardPostTransactionEnabled,
            @IsReaderSdkApp boolean isReaderSdk) {
        this.apiTransactionState = apiTransactionState;
        this.device = device;
        this.features = features;
        this.beforeCheckoutEnabled = beforeCheckoutEnabled;
        this.afterCheckoutEnabled = afterCheckoutEnabled;
        this.saveCardEnabled = saveCardEnabled;
        this.saveCardPostTransactionEnabled = saveCardPostTransactionEnabled;
        this.isReaderSdk = isReaderSdk;
    }

    @Override public boolean isAllowed() {
        // Both conditions must hold: the current API transaction must support customers, and at
        // least one of the mobile or tablet feature flags must be on. Neither flag is matched
        // against the actual device.
        return apiTransactionState.customersSupported()
                && (features.isEnabled(CUSTOMER_MANAGEMENT_MOBILE)
                || features.isEnabled(CUSTOMER_MANAGEMENT_TABLET));
    }

    /**
     * Determines whether the customer management settings section should be displayed, based on
     * whether any of its preferences is enabled.
     */
    @Override public boolean shouldDisplaySettingSectionOn() {
        // Stops at the first enabled option, and each operand already includes the isAllowed gate.
        return isBeforeCheckoutEnabled() || isAfterCheckoutEnabled() || isSaveCardEnabled()
                || isSaveCardPostTransactionEnabled();
    }

    @Override public boolean isAddCustomerToSaleEnabled() {
        return isBeforeCheckoutEnabled() || isAfterCheckoutEnabled();
    }

    /**
     * Controls whether adding a customer is offered before payment.
     */
    @Override public boolean isBeforeCheckoutEnabled() {
        // The gate is checked first, so the stored setting is only read when customer management
        // is allowed.
        return isAllowed() && beforeCheckoutEnabled.getValue();
    }

    @Override public void setBeforeCheckoutEnabled(boolean enable) {
        beforeCheckoutEnabled.setValueLocally(enable);
    }

    /**
     * Controls whether adding a customer is offered after sale. Never enabled in Reader SDK.
     */
    @Override public boolean isAfterCheckoutEnabled() {
        // A Reader SDK build returns false here whatever the stored value is.
        return isAllowed() && !isReaderSdk && afterCheckoutEnabled.getValue();
    }

    @Override public void setAfterCheckoutEnabled(boolean enable) {
        afterCheckoutEnabled.setValueLocally(enable);
    }

    @Override public boolean isSaveCardEnabled() {
        // Needs both the full card-on-file feature gate and the stored save-card value.
        return isCardOnFileFeatureEnabled()
                && saveCardEnabled.getValue();
    }

    @Override public void setSaveCardEnabled(boolean enabled) {
        saveCardEnabled.setValueLocally(enabled);
    }

    @Override public boolean isSaveCardPostTransactionEnabled() {
        // isCardOnFileEnabled already covers the gate and the save-card setting. Post-transaction
        // saving therefore also needs save-card on, plus a non-Reader-SDK build and its own stored
        // value.
        return isCardOnFileEnabled() && !isReaderSdk
                && saveCardPostTransactionEnabled.getValue();
    }

    @Override public void setSaveCardPostTransactionEnabled(boolean enabled) {
        saveCardPostTransactionEnabled.setValueLocally(enabled);
    }

    @Override public boolean isCardOnFileEnabled() {
        return isCardOnFileFeatureEnabled() && isSaveCardEnabled();
    }

    @Override public boolean isCardOnFileFeatureEnabled() {
        // Tablets need only USE_CARD_ON_FILE, while other devices also need
        // USE_CARD_ON_FILE_ON_MOBILE.
        return isAllowed()
                && features.isEnabled(USE_CARD_ON_FILE)
                && (device.isTablet() || features.isEnabled(USE_CARD_ON_FILE_ON_MOBILE));
    }

    @Override public boolean isEmvCardOnFileFeatureEnabled() {
        return isCardOnFileEnabled() && features.isEnabled(CARD_ON_FILE_DIP_POST_PAYMENT);
    }

    @Override public boolean showCardButtonEnabledForTenderType(boolean showCardButtonByDefault,
            boolean isContactCardEmv) {
        // If showCardButtonByDefault is true, the result is true without reading any setting.
        // Example: with the default false and an EMV contact card, the result is true only when
        // card on file is enabled and CARD_ON_FILE_DIP_POST_PAYMENT is on.
        return (showCardButtonByDefault) || (isContactCardEmv && isEmvCardOnFileFeatureEnabled());
    }
}
