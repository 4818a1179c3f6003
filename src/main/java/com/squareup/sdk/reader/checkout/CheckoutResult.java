package com.squareup.sdk.reader.checkout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.sdk.reader.internal.InternalSdkHelper;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The result of a completed payment.
 * <p>
 * This includes the total {@link #getTotalMoney()} the buyer paid,
 * the {@link #getTransactionId()} and {@link #getTransactionClientId()},
 * the {@link #getLocationId()} the payment was taken with,
 * and a list of {@link #getTenders() tenders} with which the checkout was completed.
 */
public final class CheckoutResult {

    /**
     * Nulls are rejected here because the private Builder constructor assigns the values without
     * checking them.
     */
    @NonNull
    public static Builder newBuilder(
            @NonNull String locationId,
            @NonNull Money totalMoney,
            @NonNull String transactionClientId) {
        InternalSdkHelper.nonNull(locationId, "locationId");
        InternalSdkHelper.nonNull(totalMoney, "totalMoney");
        InternalSdkHelper.nonNull(transactionClientId, "transactionClientId");
        return new Builder(locationId, totalMoney, transactionClientId);
    }

    /**
     * The identifier of the location used to take the payment.
     */
    @NonNull
    public String getLocationId() {
        return locationId;
    }

    /**
     * The total amount of money the buyer paid.
     */
    @NonNull
    public Money getTotalMoney() {
        return totalMoney;
    }

    /**
     * A client-side identifier for the payment.
     */
    @NonNull
    public String getTransactionClientId() {
        return transactionClientId;
    }

    /**
     * A unique identifier for the complete transaction, or {@code null} if none was set.
     */
    @Nullable
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * The total amount of tip the buyer paid.
     */
    @NonNull
    public Money getTotalTipMoney() {
        return totalTipMoney;
    }

    /**
     * The time when the payment was taken.
     */
    @NonNull
    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * The list of tenders used to take this payment, including split tenders if
     * {@link CheckoutParameters.Builder#allowSplitTender(boolean)} was set to {@code true} and
     * performed.
     */
    @NonNull
    public Set<Tender> getTenders() {
        return tenders;
    }

    /**
     * Constructs a new {@link Builder} starting with a copy of {@code this}.
     */
    @NonNull
    Builder buildUpon() {
        // The copy keeps the original createdAt rather than taking the current time.
        return new Builder(this);
    }

    private final String locationId;
    private final Money totalMoney;
    private final String transactionClientId;
    @Nullable
    private final String transactionId;
    private final Money totalTipMoney;
    private final Date createdAt;
    private final Set<Tender> tenders;

    /**
     * Only totalMoney and totalTipMoney are checked against each other; tenders are not checked.
     * For example, if totalMoney() is set to a currency other than the starting one, the default
     * zero tip is still in the starting currency, so build() throws unless totalTipMoney() is also
     * set.
     */
    private CheckoutResult(Builder builder) {
        if (builder.totalMoney.getCurrencyCode() != builder.totalTipMoney.getCurrencyCode()) {
            throw new IllegalArgumentException("All moneys in a CheckoutResult must "
                    + "have the same currency code. totalMoney currency is "
                    + builder.totalMoney.getCurrencyCode()
                    + " but totalTipMoney currency is "
                    + builder.totalTipMoney.getCurrencyCode());
        }

        this.locationId = builder.locationId;
        this.totalMoney = builder.totalMoney;
        this.transactionClientId = builder.transactionClientId;
        this.transactionId = builder.transactionId;
        this.totalTipMoney = builder.totalTipMoney;
        this.createdAt = builder.createdAt;
        // The LinkedHashSet copy keeps addTender order and separates the result from any later
        // changes to the builder.
        this.tenders = Collections.unmodifiableSet(new LinkedHashSet<>(builder.tenders));
    }

    /**
     * Static builder for {@link CheckoutResult} objects. All required fields
     * must be specified, but optional fields have defaults and need
     * not be explicitly specified.
     */
    public static final class Builder {
        private String locationId;
        private Money totalMoney;
        private String transactionClientId;
        private String transactionId;
        private Money totalTipMoney;
        private Date createdAt;
        /**
         * Tenders keep their insertion order. A tender equal to one already added is stored once.
         */
        private final Set<Tender> tenders = new LinkedHashSet<>();

        private Builder(@NonNull String locationId,
                @NonNull Money totalMoney,
                @NonNull String transactionClientId) {
            this.locationId = locationId;
            this.transactionClientId = transactionClientId;
            this.totalMoney = totalMoney;
            this.transactionId = null;
            // The default time is when the builder is created, not when build() is called.
            this.createdAt = new Date();
            // The default tip is zero in totalMoney's currency, which satisfies the constructor's
            // currency check.
            this.totalTipMoney = new Money(0, totalMoney.getCurrencyCode());
        }

        /**
         * Delegates to the main constructor and then overwrites its defaults (current time, zero
         * tip, no transaction id) with the original's values.
         */
        private Builder(CheckoutResult objectToBuildUpon) {
            this(objectToBuildUpon.locationId,
                    objectToBuildUpon.totalMoney,
                    objectToBuildUpon.transactionClientId);
            this.createdAt = objectToBuildUpon.createdAt;
            this.totalTipMoney = objectToBuildUpon.totalTipMoney;
            this.transactionId = objectToBuildUpon.transactionId;
            this.tenders.addAll(objectToBuildUpon.tenders);

        }

        /**
         * Sets the identifier of the location used to take the payment.
         */
        @NonNull
        public Builder locationId(@NonNull String locationId) {
            this.locationId = InternalSdkHelper.nonNull(locationId, "locationId");
            return this;
        }

        /**
         * Sets the total amount of money the buyer was charged.
         */
        @NonNull
        public Builder totalMoney(@NonNull Money totalMoney) {
            this.totalMoney = InternalSdkHelper.nonNull(totalMoney, "totalMoney");
            return this;
        }

        /**
         * Sets the client-side identifier for the payment.
         */
        @NonNull
        public Builder transactionClientId(@NonNull String transactionClientId) {
            this.transactionClientId = InternalSdkHelper.nonNull(transactionClientId, "transactionClientId");
            return this;
        }

        /**
         * Sets the unique identifier for the complete transaction.
         */
        @NonNull
        public Builder transactionId(@NonNull String transactionId) {
            this.transactionId = InternalSdkHelper.nonNull(transactionId, "transactionId");
            return this;
        }

        /**
         * This is the way to clear the id, because transactionId() rejects null.
         */
        @NonNull
        public Builder noTransactionId() {
            this.transactionId = null;
            return this;
        }

        /**
         * Sets the total amount of tip the buyer paid.
         */
        @NonNull
        public Builder totalTipMoney(@NonNull Money totalTipMoney) {
            this.totalTipMoney = InternalSdkHelper.nonNull(totalTipMoney, "totalTipMoney");
            return this;
        }

        /**
         * Sets the time when the payment was taken.
         */
        @NonNull
        public Builder createdAt(@NonNull Date createdAt) {
            this.createdAt = InternalSdkHelper.nonNull(createdAt, "createdAt");
            return this;
        }

        /**
         * Adds a {@link Tender} used to take this payment.
         */
        @NonNull
        public Builder addTender(@NonNull Tender tender) {
            this.tenders.add(InternalSdkHelper.nonNull(tender, "tender"));
            return this;
        }

        /**
         * Removes all tenders specified using {@link #addTender(Tender)}.
         */
        @NonNull
        public Builder noTenders() {
            this.tenders.clear();
            return this;
        }

        /**
         * Returns a {@link CheckoutResult} instance
         * populated by the values specified in this {@link Builder}.
         */
        @NonNull
        public CheckoutResult build() {
            return new CheckoutResult(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class match. The class is final, so this behaves the same as instanceof
        // apart from the null check.
        if (o == null || getClass() != o.getClass()) return false;

        CheckoutResult that = (CheckoutResult) o;

        if (!locationId.equals(that.locationId)) return false;
        if (!totalMoney.equals(that.totalMoney)) return false;
        if (!transactionClientId.equals(that.transactionClientId)) return false;
        if (transactionId != null ? !transactionId.equals(that.transactionId) : that.transactionId != null)
            return false;
        if (!totalTipMoney.equals(that.totalTipMoney)) return false;
        if (!createdAt.equals(that.createdAt)) return false;
        return tenders.equals(that.tenders);

    }

    @Override
    public int hashCode() {
        int result = locationId.hashCode();
        result = 31 * result + totalMoney.hashCode();
        result = 31 * result + transactionClientId.hashCode();
        result = 31 * result + (transactionId != null ? transactionId.hashCode() : 0);
        result = 31 * result + totalTipMoney.hashCode();
        result = 31 * result + createdAt.hashCode();
        result = 31 * result + tenders.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "CheckoutResult{" +
                "locationId='" + locationId + '\'' +
                ", totalMoney=" + totalMoney +
                ", transactionClientId='" + transactionClientId + '\'' +
                ", transactionId='" + transactionId + '\'' +
                ", totalTipMoney=" + totalTipMoney +
                ", createdAt=" + createdAt +
                ", tenders=" + tenders +
                '}';
    }
}
