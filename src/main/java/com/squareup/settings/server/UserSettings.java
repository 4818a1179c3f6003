/*
 * Wraps one AccountStatusResponse and reads the user's profile, receipt address, locale, currency
 * and merchant profile out of it through getters. Most getters go through getUser and return null
 * when the response carries no user. The constructor only logs a remote warning in that case and
 * still builds the object. Address getters go through getReceiptAddress, which is null when either
 * the user or its receipt address is missing. getCountryCode, getMcc, getMerchantKey and
 * getReceiptAddressWithUserCountryCode read the user or its locale without a null check, so they
 * need a user to be present.
 */
package com.squareup.settings.server;

import androidx.annotation.Nullable;

import com.squareup.CountryCode;
import com.squareup.logging.RemoteLog;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.server.account.UserUtils;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.server.account.protos.User;
import com.squareup.util.Strings;

/**
 * Read access to the user settings carried by an {@link AccountStatusResponse}.
 */
public class UserSettings {

    /**
     * Shared fallback built once with defaults populated, so getMerchantProfile never returns null
     * and the profile getters need no null check of their own.
     */
    private final static User.MerchantProfile EMPTY_MERCHANT_PROFILE =
            new User.MerchantProfile.Builder().build().populateDefaults();

    private final AccountStatusResponse statusResponse;

    /**
     * A missing user does not stop construction; it is reported through RemoteLog and later
     * getters answer null or the empty profile.
     */
    UserSettings(AccountStatusResponse statusResponse) {
        this.statusResponse = statusResponse;
        if (getUser() == null) {
            RemoteLog.w(new IllegalStateException("Empty user in account status."));
        }
    }

    public boolean canUseMobileInvoices() {
        // Reads the response's feature flags directly, so it does not depend on a user being
        // present.
        return statusResponse.features.use_mobile_invoices;
    }

    public @Nullable String getEmail() {
        User user = getUser();
        return user == null ? null : user.email;
    }

    public @Nullable
    String getName() {
        User user = getUser();
        return user == null ? null : user.name;
    }

    public @Nullable
    String getId() {
        User user = getUser();
        return user == null ? null : user.id;
    }

    public @Nullable
    String getTwitter() {
        User user = getUser();
        return user == null ? null : user.twitter;
    }

    public @Nullable String getPhone() {
        User user = getUser();
        return user == null ? null : user.phone;
    }

    public @Nullable String getWebsite() {
        User user = getUser();
        return user == null ? null : user.website;
    }

    public @Nullable String getSubunitName() {
        User user = getUser();
        return user == null ? null : user.subunit_name;
    }

    public @Nullable String getAddressLine1() {
        User.ReceiptAddress receiptAddress = getReceiptAddress();
        return receiptAddress == null ? null : receiptAddress.street1;
    }

    /**
     * Returns null when the user or the receipt address is absent, the same as the other address
     * getters.
     */
    public String getAddressLine2() {
        User.ReceiptAddress receiptAddress = getReceiptAddress();
        return receiptAddress == null ? null : receiptAddress.street2;
    }

    public @Nullable String getAddressLine3() {
        User.ReceiptAddress receiptAddress = getReceiptAddress();
        return receiptAddress == null ? null : receiptAddress.address_line_3;
    }

    public @Nullable String getCity() {
        User.ReceiptAddress receiptAddress = getReceiptAddress();
        return receiptAddress == null ? null : receiptAddress.city;
    }

    public @Nullable String getState() {
        User.ReceiptAddress receiptAddress = getReceiptAddress();
        return receiptAddress == null ? null : receiptAddress.state;
    }

    public @Nullable String getPostalCode() {
        User.ReceiptAddress receiptAddress = getReceiptAddress();
        return receiptAddress == null ? null : receiptAddress.postal_code;
    }

    public @Nullable String getBusinessName() {
        User.ReceiptAddress receiptAddress = getReceiptAddress();
        // Prefers the name on the receipt address; for example, a receipt name of "  " counts as
        // blank and the user's name is returned instead.
        String receiptName = receiptAddress == null ? null : receiptAddress.name;
        // A blank receipt name is equivalent to no receipt name.
        if (!Strings.isBlank(receiptName)) return receiptName;

        User user = getUser();
        return user == null ? null : user.name;
    }

    public @Nullable User.SquareLocale getLocale() {
        User user = getUser();
        return user == null ? null : user.locale;
    }

    @Deprecated
    @Nullable
    public CountryCode getCountryCodeOrNull() {
        // Hands the possibly null user to UserUtils rather than checking it here.
        return UserUtils.getCountryCodeOrNull(getUser());
    }

    public CountryCode getCountryCode() {
        // Unlike getCountryCodeOrNull, this needs both a user and its locale, because neither is
        // checked before country_code is read.
        return CountryCode.parseCountryCode(getUser().locale.country_code);
    }

    public CurrencyCode getCurrency() {
        return UserUtils.getCurrency(getUser());
    }

    public @Nullable String getCuratedImageUrl() {
        // getMerchantProfile is never null, so only the field itself can be null here.
        return getMerchantProfile().curated_image_url;
    }

    public @Nullable String getPrintedReceiptImageUrl() {
        return getMerchantProfile().printed_receipt_image_url;
    }

    public @Nullable String getCustomReceiptText() {
        return getMerchantProfile().custom_receipt_text;
    }

    public @Nullable String getProfileImageUrl() {
        User user = getUser();
        return user == null ? null : user.profile_image_url;
    }

    public @Nullable String getBusinessAbn() {
        User user = getUser();
        return user == null ? null : user.business_abn;
    }

    @Nullable
    private User getUser() {
        // Every getter reaches the user through here, and the response is fixed at construction,
        // so repeated calls see the same user.
        return statusResponse.user;
    }

    /*
     * The user token.
     */
    public @Nullable String getToken() {
        User user = getUser();
        return user == null ? null : user.token;
    }

    public int getMcc() {
        return getUser().mcc;
    }

    public User.MerchantKey getMerchantKey() {
        return getUser().merchant_key;
    }

    public boolean isImpersonating() {
        User user = getUser();
        // Answers false rather than null when there is no user.
        return user != null && user.impersonating;
    }

    @Nullable
    private User.ReceiptAddress getReceiptAddress() {
        User user = getUser();
        return user == null ? null : user.receipt_address;
    }

    public @Nullable User.ReceiptAddress getReceiptAddressWithUserCountryCode() {
        User user = getUser();
        if(user != null && user.receipt_address != null) {
            // Builds a new address from the stored one with country_code replaced by the user's
            // locale country. The locale must be non-null whenever an address exists.
            return user.receipt_address.newBuilder()
                    .country_code(getUser().locale.country_code)
                    .build();
        }
        else return null;
    }

    /**
     * Returns the user's merchant profile, or an empty profile with defaults populated; never
     * null.
     */
    public User.MerchantProfile getMerchantProfile() {
        User user = getUser();
        // Falls back to the shared empty profile when there is no user or the user has no merchant
        // profile.
        return user == null || user.merchant_profile == null ? EMPTY_MERCHANT_PROFILE : user.merchant_profile;
    }

    public @Nullable String getMerchantToken() {
        User user = getUser();
        return user == null ? null : user.merchant_token;
    }
}
