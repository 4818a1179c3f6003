/*
 * Wraps a CatalogObject of type QUICK_AMOUNTS_SETTINGS and reads its option, its amount list and
 * its auto-amount eligibility, substituting the proto defaults for unset scalar fields. Edits go
 * through Builder, which keeps the outer CatalogObject builder and the settings builder apart and
 * joins them only in build. Because of that, a built object always carries settings data and
 * passes the constructor check. newBuilder seeds both builders from an existing instance and
 * leaves that instance unchanged.
 */
package com.squareup.shared.catalog.connectv2.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObject;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObjectType;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogQuickAmount;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogQuickAmountsSettings;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogQuickAmountsSettingsOption;
import com.squareup.shared.catalog.utils.PreconditionUtils;

import java.util.List;

import shadow.com.squareup.wire.Wire;

/**
 * Read-only representation of settings to be shown when asking for an immediate fixed payment.
 */
@ObjectiveCName("CTGCatalogQuickAmounts")
public final class CatalogQuickAmounts extends CatalogConnectV2Object {

    public CatalogQuickAmounts(CatalogObject backingObject) {
        super(backingObject);
        // Lets the getters below dereference quick_amounts_settings_data without a null check of
        // their own.
        PreconditionUtils.nonNull(backingObject.quick_amounts_settings_data, "Quick Amounts settings data");
    }

    /**
     * @return The CatalogQuickAmountsSettingsOption specifying how the amounts should be
     * displayed on POS.
     */
    @Nullable
    public CatalogQuickAmountsSettingsOption getQuickAmountsOption() {
        // Wire.get substitutes DEFAULT_OPTION when the option is unset, including after
        // setCatalogQuickAmountsSettingsOption(null).
        return Wire.get(backingObject.quick_amounts_settings_data.option,
            CatalogQuickAmountsSettings.DEFAULT_OPTION);
    }

    /**
     * @return The list of CatalogQuickAmount's.
     */
    @Nullable
    public List<CatalogQuickAmount> getQuickAmounts() {
        // Returned as held by the proto message, with no copy and no default applied.
        return backingObject.quick_amounts_settings_data.amounts;
    }

    /**
     * @return Whether the Quick Amounts is eligible for auto-amount.
     */
    public boolean isEligibleForAutoAmounts() {
        // An unset flag reads as DEFAULT_ELIGIBLE_FOR_AUTO_AMOUNTS rather than as a plain false.
        return Wire.get(backingObject.quick_amounts_settings_data.eligible_for_auto_amounts,
            CatalogQuickAmountsSettings.DEFAULT_ELIGIBLE_FOR_AUTO_AMOUNTS);
    }

    /**
     * @return a Builder for modifying this CatalogQuickAmounts.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Builder for immutable CatalogQuickAmounts.
     */
    public static class Builder {
        @NonNull
        private CatalogObject.Builder backingObject;
        @NonNull
        private CatalogQuickAmountsSettings.Builder quickAmountsSettings;

        public Builder() {
            // The type is fixed here because CatalogModelObjectRegistry dispatches on it when
            // converting protos. The id and the other outer fields stay unset.
            this.backingObject = new CatalogObject.Builder().type(CatalogObjectType.QUICK_AMOUNTS_SETTINGS);
            this.quickAmountsSettings = new CatalogQuickAmountsSettings.Builder();
        }

        private Builder(@NonNull CatalogQuickAmounts catalogQuickAmounts) {
            this.backingObject = catalogQuickAmounts.backingObject.newBuilder();
            // Both builders start from the existing messages, so any field that no setter touches
            // keeps its current value.
            this.quickAmountsSettings = catalogQuickAmounts.backingObject.quick_amounts_settings_data.newBuilder();
        }

        @NonNull
        public Builder setCatalogQuickAmountsSettingsOption(final
            @Nullable CatalogQuickAmountsSettingsOption quickAmountsSettingsOption) {
            // Passing null clears the option, and the getter then falls back to the default.
            this.quickAmountsSettings.option(quickAmountsSettingsOption);
            return this;
        }

        @NonNull
        public Builder setAmounts(final @Nullable List<CatalogQuickAmount> amounts) {
            this.quickAmountsSettings.amounts(amounts);
            return this;
        }

        @NonNull
        public Builder setEligibleForAutoAmounts(final boolean eligibleForAutoAmounts) {
            this.quickAmountsSettings.eligible_for_auto_amounts(eligibleForAutoAmounts);
            return this;
        }

        public CatalogQuickAmounts build() {
            // The settings are attached to the outer builder only at build time. Both builders
            // stay usable afterwards, so calling build again after more setters yields a new
            // object holding the earlier state plus the changes.
            return new CatalogQuickAmounts(
                backingObject.quick_amounts_settings_data(quickAmountsSettings.build()).build()
            );
        }
    }
}
