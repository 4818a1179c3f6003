/*
 * Immutable value describing an authorized location: its id, currency, display names, whether card
 * processing is on, and the minimum and maximum card payment amounts. Instances are made only
 * through the nested Builder, started either by newBuilder with the two required values or by
 * buildUpon from an existing Location. The private constructor copies every builder field once, so
 * later builder changes never reach a built Location. Public setters pass each reference argument
 * through InternalSdkHelper.nonNull under its parameter name, and the builder seeds non-null
 * defaults, so every field starts non-null and is only replaced through those checks, which lets
 * equals and hashCode dereference fields directly.
 */
package com.squareup.sdk.reader.authorization;

import androidx.annotation.NonNull;

import com.squareup.sdk.reader.checkout.CurrencyCode;
import com.squareup.sdk.reader.checkout.Money;
import com.squareup.sdk.reader.internal.InternalSdkHelper;

public final class Location {
    @NonNull
    public static Builder newBuilder(@NonNull String locationId,
            @NonNull CurrencyCode currencyCode) {
        // Both required values are checked here before the builder exists; the private
        // two-argument constructor relies on this and does no checks of its own.
        return new Builder(InternalSdkHelper.nonNull(locationId, "locationId"),
                InternalSdkHelper.nonNull(currencyCode, "currencyCode"));
    }

    private final String locationId;
    private final CurrencyCode currencyCode;
    private final String name;
    private final String businessName;
    private final boolean cardProcessingActivated;
    /**
     * Both limits are Money values, which start at zero in the builder's currency when the builder
     * comes from newBuilder.
     */
    private final Money minimumCardPaymentAmountMoney;
    private final Money maximumCardPaymentAmountMoney;

    /**
     * Copies field by field, so the builder can be reused or changed after build() without
     * affecting this instance; the Money objects are shared by reference.
     */
    private Location(Builder builder) {
        locationId = builder.locationId;
        currencyCode = builder.currencyCode;
        name = builder.name;
        businessName = builder.businessName;
        cardProcessingActivated = builder.cardProcessingActivated;
        minimumCardPaymentAmountMoney = builder.minimumCardPaymentAmountMoney;
        maximumCardPaymentAmountMoney = builder.maximumCardPaymentAmountMoney;
    }

    @NonNull public String getLocationId() {
        return locationId;
    }

    @NonNull public String getName() {
        return name;
    }

    @NonNull public String getBusinessName() {
        return businessName;
    }

    public boolean isCardProcessingActivated() {
        return cardProcessingActivated;
    }

    @NonNull public CurrencyCode getCurrencyCode() {
        return currencyCode;
    }

    @NonNull
    public Money getMinimumCardPaymentAmountMoney() {
        return minimumCardPaymentAmountMoney;
    }

    @NonNull
    public Money getMaximumCardPaymentAmountMoney() {
        return maximumCardPaymentAmountMoney;
    }

    @NonNull
    public Builder buildUpon() {
        // Returns a builder pre-filled with every field of this instance for making a changed
        // copy; this instance stays untouched since all its fields are final.
        return new Builder(this);
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        // Compares classes exactly; since Location is final this behaves like a type check.
        if (o == null || getClass() != o.getClass()) return false;

        Location location = (Location) o;

        // The primitive flag is compared first; the remaining fields use equals, except
        // currencyCode, which is compared by identity.
        if (cardProcessingActivated != location.cardProcessingActivated) return false;
        if (!locationId.equals(location.locationId)) return false;
        if (currencyCode != location.currencyCode) return false;
        if (!name.equals(location.name)) return false;
        if (!businessName.equals(location.businessName)) return false;
        if (! minimumCardPaymentAmountMoney.equals(location.minimumCardPaymentAmountMoney)) {
          return false;
        }
        return maximumCardPaymentAmountMoney.equals(location.maximumCardPaymentAmountMoney);
    }

    @Override public int hashCode() {
        // Folds the same seven fields equals compares with the usual multiply-by-31 step; for
        // example, if locationId hashes to 5 and currencyCode to 2, result is 31*5+2 = 157 before
        // name is folded in.
        int result = locationId.hashCode();
        result = 31 * result + currencyCode.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + businessName.hashCode();
        // The flag contributes 1 for true and 0 for false.
        result = 31 * result + (cardProcessingActivated ? 1 : 0);
        result = 31 * result + minimumCardPaymentAmountMoney.hashCode();
        result = 31 * result + maximumCardPaymentAmountMoney.hashCode();
        return result;
    }

    @Override public String toString() {
        return "Location{"
                + "locationId='"
                + locationId
                + '\''
                + ", currencyCode="
                + currencyCode
                + ", name='"
                + name
                + '\''
                + ", businessName='"
                + businessName
                + '\''
                + ", cardProcessingActivated="
                + cardProcessingActivated
                + ", minimumCardPaymentAmountMoney="
                + minimumCardPaymentAmountMoney
                + ", maximumCardPaymentAmountMoney="
                + maximumCardPaymentAmountMoney
                + '}';
    }

    /**
     * Mutable, unsynchronized collector for Location fields; each setter returns this for
     * chaining.
     */
    public final static class Builder {
        private String locationId;
        private CurrencyCode currencyCode;
        private String name;
        private String businessName;
        private boolean cardProcessingActivated;
        private Money minimumCardPaymentAmountMoney;
        private Money maximumCardPaymentAmountMoney;

        /**
         * Reached only through newBuilder, which has already checked both arguments.
         */
        private Builder(String locationId, CurrencyCode currencyCode) {
            this.locationId = locationId;
            this.currencyCode = currencyCode;

            // Optional text fields default to empty strings rather than null, keeping the @NonNull
            // getters true for a Location built without setting them.
            this.name = "";
            this.businessName = "";
            this.cardProcessingActivated = false;

            // Provide zero defaults for the payment limits.
            this.minimumCardPaymentAmountMoney =
                    new Money(0L, currencyCode);
            // The zero limits take the currency passed here; a later currencyCode() call on the
            // builder leaves these two Money values in the earlier currency unless they are set
            // again.
            this.maximumCardPaymentAmountMoney =
                    new Money(0L, currencyCode);
        }

        /**
         * Used by buildUpon; copies every field, so calling build() without changes yields a
         * Location equal to the source.
         */
        private Builder(Location location) {
            this.locationId = location.locationId;
            this.currencyCode = location.currencyCode;
            this.name = location.name;
            this.businessName = location.businessName;
            this.cardProcessingActivated = location.cardProcessingActivated;
            this.minimumCardPaymentAmountMoney = location.minimumCardPaymentAmountMoney;
            this.maximumCardPaymentAmountMoney = location.maximumCardPaymentAmountMoney;
        }

        @NonNull
        public Builder locationId(@NonNull String locationId) {
            // Same check as newBuilder applies, so a builder from buildUpon cannot be given a null
            // id either.
            this.locationId = InternalSdkHelper.nonNull(locationId, "locationId");
            return this;
        }

        @NonNull
        public Builder currencyCode(@NonNull CurrencyCode currencyCode) {
            this.currencyCode = InternalSdkHelper.nonNull(currencyCode, "currencyCode");
            return this;
        }

        @NonNull
        public Builder name(@NonNull String name) {
            this.name = InternalSdkHelper.nonNull(name, "name");
            return this;
        }

        @NonNull
        public Builder businessName(@NonNull String businessName) {
            this.businessName = InternalSdkHelper.nonNull(businessName, "businessName");
            return this;
        }

        @NonNull
        public Builder cardProcessingActivated(boolean cardProcessingActivated) {
            this.cardProcessingActivated = cardProcessingActivated;
            return this;
        }

        @NonNull public Builder minimumCardPaymentAmountMoney(@NonNull
                Money minimumCardPaymentAmountMoney) {
          // Stored as given after the null check; nothing here compares it with the maximum or
          // with currencyCode.
          this.minimumCardPaymentAmountMoney =
              InternalSdkHelper.nonNull(minimumCardPaymentAmountMoney, "minimumCardPaymentAmountMoney");
          return this;
        }

        @NonNull public Builder maximumCardPaymentAmountMoney(@NonNull
                Money maximumCardPaymentAmountMoney) {
          this.maximumCardPaymentAmountMoney =
              InternalSdkHelper.nonNull(maximumCardPaymentAmountMoney, "maximumCardPaymentAmountMoney");
          return this;
        }

        @NonNull
        public Location build() {
            // Each call makes a new Location from the builder's current state, so one builder can
            // produce several instances.
            return new Location(this);
        }
    }
}
