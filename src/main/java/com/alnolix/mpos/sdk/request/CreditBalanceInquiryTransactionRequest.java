/*
 * Builds a credit balance inquiry request with the CreditBalanceInquiry type fixed. It carries no
 * amount and adds no fields, so parceling is done entirely by the parent.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;

/**
 * This implementation of the {@link BaseTransactionRequest} extends the parcelable capabilities of the parent class.
 */
@SuppressWarnings("unused")
public class CreditBalanceInquiryTransactionRequest extends BaseTransactionRequest {

    /**
     * Android finds this CREATOR by name; createFromParcel runs the protected Parcel constructor.
     */
    public static final Parcelable.Creator<CreditBalanceInquiryTransactionRequest> CREATOR = new Parcelable.Creator<CreditBalanceInquiryTransactionRequest>() {
        public CreditBalanceInquiryTransactionRequest createFromParcel(Parcel pc) {
            return new CreditBalanceInquiryTransactionRequest(pc);
        }

        public CreditBalanceInquiryTransactionRequest[] newArray(int size) {
            return new CreditBalanceInquiryTransactionRequest[size];
        }
    };

    public CreditBalanceInquiryTransactionRequest(String reference,
                                                  String invoiceNumber,
                                                  String customerId) {
        // Same as the four-argument form with a null description.
        this(reference, invoiceNumber, customerId, null);
    }
    public CreditBalanceInquiryTransactionRequest(String reference,
                                                  String invoiceNumber,
                                                  String customerId,
                                                  String description) {
        // Reference, invoice number and customer id fill the parent's first three string
        // arguments, the next three parent arguments get null, and description is passed after
        // them.
        super(TransactionType.CreditBalanceInquiry, reference, invoiceNumber, customerId, null, null, null, description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the parent's fields; there is nothing of its own to add.
        super.writeToParcel(dest, flags);
    }

    protected CreditBalanceInquiryTransactionRequest(Parcel in) {
        super(in);
    }
}
