package com.squareup.sdk.reader.checkout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.sdk.reader.internal.InternalSdkHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Parameters for performing a checkout operation. See the note about usage in the {@link CheckoutManager}
 * interface javadoc. Parameters are constructed using
 * {@link CheckoutParameters.Builder Checkout.Parameters.Builder}, obtained from
 * {@link #newBuilder(Money)} or {@link #buildUpon()}.
 *
 * @see CheckoutManager
 */
public final class CheckoutParameters {
    private final Set<AdditionalPaymentType> additionalPaymentTypes;
    private final Money amountMoney;
    @Nullable
    private final String note;
    @Nullable
    private final TipSettings tipSettings;
    private final boolean skipReceipt;
    private final boolean allowSplitTender;
    private final boolean collectSignature;
    /**
     * Records only whether the deprecated setter was called, not the value passed to it.
     */
    private final boolean usedDeprecatedAlwaysRequireSignature;
    private final boolean delayCapture;


    /**
     * Returns a new {@link Builder} pre-populated with the {@code amountMoney} parameter
     * but no optional parameters which can then be chained with optional parameters.
     */
    @NonNull
    public static Builder newBuilder(@NonNull Money amountMoney) {
        return new Builder(amountMoney);
    }

    private CheckoutParameters(Builder builder) {
        this.amountMoney = builder.amountMoney;
        this.note = builder.note;
        // Copies the builder's set so later builder changes never reach this object.
        // EnumSet.copyOf on an empty plain Collection throws IllegalArgumentException, so the
        // empty case builds an empty set directly.
        this.additionalPaymentTypes =
                Collections.unmodifiableSet(builder.additionalPaymentTypes.isEmpty()
                        ? EnumSet.noneOf(AdditionalPaymentType.class)
                        : EnumSet.copyOf(builder.additionalPaymentTypes));
        this.allowSplitTender = builder.allowSplitTender;
        this.tipSettings = builder.tipSettings;
        this.collectSignature = builder.collectSignature;
        this.skipReceipt = builder.skipReceipt;
        this.usedDeprecatedAlwaysRequireSignature = builder.setDeprecatedAlwaysRequireSignature;
        this.delayCapture = builder.delayCapture;
    }

    /**
     * The amount of money to collect.
     */
    @NonNull
    public Money getAmountMoney() {
        return amountMoney;
    }

    /**
     * An optional note attached to the transaction.
     * Null if not specified.
     */
    @Nullable
    public String getNote() {
        return note;
    }

    /**
     * Specific payment types that are allowed for this transaction.
     */
    @NonNull
    public Set<AdditionalPaymentType> getAdditionalPaymentTypes() {
        return additionalPaymentTypes;
    }

    /**
     * {@code true} if split tenders are to be allowed. By default,
     * split tenders are disallowed.
     */
    public boolean getAllowSplitTender() {
        return allowSplitTender;
    }

    /**
     * Optional settings to customize the tipping screen. {@code null}
     * if no tip screen is to be displayed, which is the default value.
     */
    @Nullable
    public TipSettings getTipSettings() {
        return tipSettings;
    }

    /**
     * @return {@code true} if a signature is to be collected. {@code false} by default.
     */
    public boolean getCollectSignature() {
        return collectSignature;
    }

    /**
     * @return {@code true} if a signature is to be collected. {@code false} by default.
     * @deprecated Use {@link #getCollectSignature()} instead.
     */
    @Deprecated
    public boolean getAlwaysRequireSignature() {
        return collectSignature;
    }

    /**
     * @return {@code true} if, at the end of the checkout flow, the receipt screen should be
     * skipped. {@code false} by default.
     */
    public boolean getSkipReceipt() {
        return skipReceipt;
    }

    /**
     * @return {@code true} if {@link Builder#alwaysRequireSignature(boolean)} was used
     * to create this object, {@code false} otherwise.
     */
    public boolean getUsedDeprecatedAlwaysRequireSignature() {
        return usedDeprecatedAlwaysRequireSignature;
    }

    /**
     * Specifies whether to delay this transaction's capture.
     */
    public boolean getDelayCapture() {
        return delayCapture;
    }

    /**
     * Starts from the required amount and copies the other settings through the public setters.
     */
    @NonNull
    public Builder buildUpon() {
        Builder builder = new Builder(amountMoney)
                .additionalPaymentTypes(additionalPaymentTypes)
                .skipReceipt(skipReceipt)
                .allowSplitTender(allowSplitTender)
                .collectSignature(collectSignature)
                .delayCapture(delayCapture);
        // note() and tipSettings() reject null, so they are called only when a value is present.
        // The builder already defaults both to null.
        if (note != null) {
            builder.note(note);
        }
        if (tipSettings != null) {
            builder.tipSettings(tipSettings);
        }
        return builder;
    }

    /**
     * The class is final, so instanceof cannot let a subclass make equals asymmetric. All nine
     * fields take part, including the deprecated-usage flag.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CheckoutParameters)) {
            return false;
        }

        CheckoutParameters that = (CheckoutParameters) o;

        if (getAllowSplitTender() != that.getAllowSplitTender()) {
            return false;
        }
        if (getCollectSignature() != that.getCollectSignature()) {
            return false;
        }
        if (getSkipReceipt() != that.getSkipReceipt()) {
            return false;
        }
        if (getUsedDeprecatedAlwaysRequireSignature() != that.getUsedDeprecatedAlwaysRequireSignature()) {
            return false;
        }
        if (getDelayCapture() != that.getDelayCapture()) {
            return false;
        }
        if (!getAmountMoney().equals(that.getAmountMoney())) {
            return false;
        }
        if (getNote() != null
                ? !getNote().equals(that.getNote())
                : that.getNote() != null) {
            return false;
        }
        if (!getAdditionalPaymentTypes().equals(that.getAdditionalPaymentTypes())) {
            return false;
        }
        return getTipSettings() != null
                ? getTipSettings().equals(that.getTipSettings())
                : that.getTipSettings() == null;

    }

    /**
     * Uses the same fields as equals. A null note or tip settings contributes 0, and each boolean
     * contributes 1 or 0.
     */
    @Override
    public int hashCode() {
        int result = getAmountMoney().hashCode();
        result = 31 * result + (getNote() != null ? getNote().hashCode() : 0);
        result = 31 * result + getAdditionalPaymentTypes().hashCode();
        result = 31 * result + (getAllowSplitTender() ? 1 : 0);
        result = 31 * result + (getCollectSignature() ? 1 : 0);
        result = 31 * result + (getTipSettings() != null ? getTipSettings().hashCode() : 0);
        result = 31 * result + (getSkipReceipt() ? 1 : 0);
        result = 31 * result + (getUsedDeprecatedAlwaysRequireSignature() ? 1 : 0);
        result = 31 * result + (getDelayCapture() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CheckoutParameters{" +
                "amountMoney=" + amountMoney +
                ", note='" + note + '\'' +
                ", additionalPaymentTypes=" + additionalPaymentTypes +
                ", allowSplitTender=" + allowSplitTender +
                ", collectSignature=" + collectSignature +
                ", tipSettings=" + tipSettings +
                ", skipReceipt=" + skipReceipt +
                ", usedDeprecatedAlwaysRequireSignature=" + usedDeprecatedAlwaysRequireSignature +
                ", delayCapture=" + delayCapture +
                '}';
    }

    /**
     * Static builder for {@link CheckoutParameters} objects. All fields except the amount have
     * defaults and need not be explicitly specified.
     */
    public static final class Builder {
        private final Set<AdditionalPaymentType> additionalPaymentTypes;
        @Nullable
        private String note;
        private Money amountMoney;
        private boolean allowSplitTender;
        @Nullable
        private TipSettings tipSettings;
        private boolean collectSignature;
        private boolean skipReceipt;
        private boolean setDeprecatedAlwaysRequireSignature;
        private boolean delayCapture;

        /**
         * The amount is the only required value and is rejected if null. Every other field starts
         * at the default that build() uses when it is left unset.
         */
        private Builder(@NonNull Money amountMoney) {
            this.amountMoney = InternalSdkHelper.nonNull(amountMoney, "amountMoney");
            this.note = null;

            // The setters change this set in place, and build() copies it. Objects built earlier
            // from the same builder keep their own payment types.
            this.additionalPaymentTypes = EnumSet.noneOf(AdditionalPaymentType.class);
            this.allowSplitTender = false;
            this.tipSettings = null;
            this.collectSignature = false;
            this.skipReceipt = false;
            this.setDeprecatedAlwaysRequireSignature = false;
            this.delayCapture = false;
        }

        /**
         * The amount of money to collect.
         */
        @NonNull
        public Builder amountMoney(@NonNull Money amountMoney) {
            this.amountMoney = InternalSdkHelper.nonNull(amountMoney, "amountMoney");
            return this;
        }

        /**
         * An optional note attached to the transaction. Null by default.
         */
        @NonNull
        public Builder note(@NonNull String note) {
            this.note = InternalSdkHelper.nonNull(note, "note");
            return this;
        }

        /**
         * Clears the note.
         */
        @NonNull
        public Builder noNote() {
            this.note = null;
            return this;
        }

        /**
         * Specific payment types that are allowed for this transaction.
         * Replaces any previously set payment types.
         */
        @NonNull
        public Builder additionalPaymentTypes(@NonNull Set<AdditionalPaymentType> paymentTypes) {
            // The set is cleared before the new types are added. If the new types contain a null
            // element, EnumSet.addAll throws NullPointerException and the builder is left without
            // the earlier types.
            InternalSdkHelper.nonNull(paymentTypes, "paymentTypes");
            this.additionalPaymentTypes.clear();
            this.additionalPaymentTypes.addAll(paymentTypes);
            return this;
        }

        /**
         * Specific payment types that are allowed for this transaction.
         * Replaces any previously set payment types.
         */
        @NonNull
        public Builder additionalPaymentTypes(@NonNull AdditionalPaymentType... types) {
            // The null check covers only the array. Calling with no arguments passes an empty
            // array, which clears the set like noAdditionalPaymentTypes().
            InternalSdkHelper.nonNull(types, "paymentTypes");
            this.additionalPaymentTypes.clear();
            this.additionalPaymentTypes.addAll(Arrays.asList(types));
            return this;
        }

        /**
         * Removes all additional payment types. By default,
         * no additional payment types are allowed.
         */
        @NonNull
        public Builder noAdditionalPaymentTypes() {
            this.additionalPaymentTypes.clear();
            return this;
        }

        /**
         * {@code true} if split tenders are to be allowed.
         * Disallowed by default.
         */
        @NonNull
        public Builder allowSplitTender(boolean allowSplitTender) {
            this.allowSplitTender = allowSplitTender;
            return this;
        }

        /**
         * Sets optional settings to customize the tipping screen. {@code null}
         * if no tip screen is to be displayed, which is the default value.
         */
        @NonNull
        public Builder tipSettings(@NonNull TipSettings tipSettings) {
            this.tipSettings = InternalSdkHelper.nonNull(tipSettings, "tipSettings");
            return this;
        }

        /**
         * This is the way to return to "no tip screen", because tipSettings() rejects null.
         */
        @NonNull
        public Builder noTip() {
            this.tipSettings = null;
            return this;
        }

        /**
         * Only records that this deprecated method was used; the given value is ignored.
         *
         * @deprecated Deprecated in favor of {@link #collectSignature(boolean)}
         */
        @Deprecated
        @NonNull
        public Builder alwaysRequireSignature(boolean alwaysRequireSignature) {
            // collectSignature is left untouched, so only collectSignature(boolean) changes
            // whether a signature is collected.
            this.setDeprecatedAlwaysRequireSignature = true;
            return this;
        }

        /**
         * If a signature is to be collected for this transaction.
         */
        @NonNull
        public Builder collectSignature(boolean collectSignature) {
            this.collectSignature = collectSignature;
            return this;
        }

        /**
         * Set to {@code true} to skip the receipt screen on this transaction.
         */
        @NonNull
        public Builder skipReceipt(boolean skipReceipt) {
            this.skipReceipt = skipReceipt;
            return this;
        }

        @NonNull
        public Builder delayCapture(boolean delayCapture) {
            this.delayCapture = delayCapture;
            return this;
        }

        /**
         * Returns a {@link CheckoutParameters} instance
         * populated by the values specified in this {@link Builder}.
         */
        @NonNull
        public CheckoutParameters build() {
            // Each call takes its own copy of the payment types, so the builder can be reused
            // after build().
            return new CheckoutParameters(this);
        }
    }
}
