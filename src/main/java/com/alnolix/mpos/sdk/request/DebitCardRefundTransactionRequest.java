/*
 * Builds a debit refund request. The parent takes the DebitRefund type and the order, account,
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
public class DebitCardRefundTransactionRequest extends BaseTransactionRequest {

    /**
     * Android finds this CREATOR by name; createFromParcel runs the protected Parcel constructor.
     */
    public static final Parcelable.Creator<DebitCardRefundTransactionRequest> CREATOR = new Parcelable.Creator<DebitCardRefundTransactionRequest>() {
        public DebitCardRefundTransactionRequest createFromParcel(Parcel pc) {
            return new DebitCardRefundTransactionRequest(pc);
        }

        public DebitCardRefundTransactionRequest[] newArray(int size) {
            return new DebitCardRefundTransactionRequest[size];
        }
    };
    /**
     * The only field added on top of the parent; stored as given, with no null check.
     */
    private final Amount amount;

    public DebitCardRefundTransactionRequest(Amount amount,
                                             String orderNo,
                                             String ingenicoPayAccountId,
                                             String bar) {
        // Description, statement descriptor and auto-capture become null.
        this(amount, orderNo, ingenicoPayAccountId, bar, null, null, null);
    }
    public DebitCardRefundTransactionRequest(Amount amount,
                                             String orderNo,
                                             String ingenicoPayAccountId,
                                             String bar, String description, String statementDescriptor, Boolean enableAutoCapture) {
        // Adds a null statement descriptor address before reaching the parent.
        this(amount, orderNo, ingenicoPayAccountId, bar, description, statementDescriptor, enableAutoCapture, null);
    }
    public DebitCardRefundTransactionRequest(Amount amount,
                                             String orderNo,
                                             String ingenicoPayAccountId,
                                             String bar,
                                             String description,
                                             String statementDescriptor,
                                             Boolean enableAutoCapture,
                                             String statementDescriptorAddress) {
        // The type is fixed to DebitRefund; the amount is kept outside the parent.
        super(TransactionType.DebitRefund, orderNo, ingenicoPayAccountId, bar, description, statementDescriptor, enableAutoCapture, statementDescriptorAddress);
        this.amount = amount;
    }
    /**
     * Returns the stored amount, which may be null if the caller passed null.
     */
    public Amount getAmount() {
        return amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's data, so it must be read after super(in).
        dest.writeParcelable(this.amount, flags);
    }

    protected DebitCardRefundTransactionRequest(Parcel in) {
        super(in);
        // Follows super(in) to match the write order; the Amount class loader lets Android find
        // Amount's creator.
        this.amount = in.readParcelable(Amount.class.getClassLoader());
    }
}
