/*
 * Builds a credit refund request. The parent takes the CreditRefund type and the order, account,
 * descriptor and auto-capture values, while the refund amount is kept here in a final field. The
 * constructors chain from four to eight arguments, padding with null. The amount is written to the
 * parcel after the parent's data and is read back last.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;

/**
 * This implementation of the {@link BaseTransactionRequest} extends the parcelable capabilities of the parent class.
 */
@SuppressWarnings("unused")
public class CreditCardRefundTransactionRequest extends BaseTransactionRequest {

    /**
     * Android finds this CREATOR by name; createFromParcel runs the protected Parcel constructor.
     */
    public static final Parcelable.Creator<CreditCardRefundTransactionRequest> CREATOR = new Parcelable.Creator<CreditCardRefundTransactionRequest>() {
        public CreditCardRefundTransactionRequest createFromParcel(Parcel pc) {
            return new CreditCardRefundTransactionRequest(pc);
        }

        public CreditCardRefundTransactionRequest[] newArray(int size) {
            return new CreditCardRefundTransactionRequest[size];
        }
    };

    /**
     * Returns the amount as given; no constructor checks it for null.
     */
    public Amount getAmount() {
        return amount;
    }

    private final Amount amount;

    public CreditCardRefundTransactionRequest(Amount amount, String ingenicoPayAccountId, String bar) {
        // Same as the four-argument form with a null order number.
        this(amount, null, ingenicoPayAccountId, bar);
    }

    public CreditCardRefundTransactionRequest(Amount amount,
                                              String orderNo,
                                              String ingenicoPayAccountId,
                                              String bar) {
        // Description, statement descriptor and auto-capture become null.
        this(amount, orderNo, ingenicoPayAccountId, bar, null, null, null);
    }
    public CreditCardRefundTransactionRequest(Amount amount,
                                              String orderNo,
                                              String ingenicoPayAccountId,
                                              String bar, String description, String statementDescriptor, Boolean enableAutoCapture) {
        // Adds a null statement descriptor address before reaching the parent.
        this(amount, orderNo, ingenicoPayAccountId, bar, description, statementDescriptor, enableAutoCapture, null);
    }
    public CreditCardRefundTransactionRequest(Amount amount,
                                              String orderNo,
                                              String ingenicoPayAccountId,
                                              String bar, String description, String statementDescriptor, Boolean enableAutoCapture, String statementDescriptorAddress) {
        super(TransactionType.CreditRefund, orderNo, ingenicoPayAccountId, bar, description, statementDescriptor, enableAutoCapture, statementDescriptorAddress);
        // The amount is the only field this class adds on top of the parent.
        this.amount = amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's data, so the Parcel constructor must read it after super(in).
        dest.writeParcelable(this.amount, flags);
    }

    protected CreditCardRefundTransactionRequest(Parcel in) {
        super(in);
        // Follows super(in) to match the write order; the Amount class loader lets Android find
        // Amount's creator.
        this.amount = in.readParcelable(Amount.class.getClassLoader());
    }
}
