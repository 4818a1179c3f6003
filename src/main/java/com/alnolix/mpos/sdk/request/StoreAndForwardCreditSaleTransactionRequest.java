/*
 * Builds a parcelable credit sale request on BaseStoreAndForwardTransactionRequest, with no fields
 * of its own. Each shorter constructor supplies null for what it lacks and calls a longer one,
 * ending at the eleven-argument form that passes TransactionType.CreditSale to the base class. An
 * omitted extendedPartialApproval stays null here rather than becoming false. The parcel holds
 * only the base fields.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Product;

import java.util.List;

public class StoreAndForwardCreditSaleTransactionRequest extends BaseStoreAndForwardTransactionRequest {

    /**
     * Keeps only amount and partialApprovalAllowed; products and the three extra parameters go on
     * as null.
     */
    public StoreAndForwardCreditSaleTransactionRequest(@NonNull Amount amount, @Nullable Boolean partialApprovalAllowed) {
        this(amount, null, null, null, null, partialApprovalAllowed);
    }

    /**
     * The extras shift by position: with afterSaleAmount null, extraParameter1 becomes
     * afterSaleTip, extraParameter2 becomes afterSaleCurrencyCode and extraParameter3 becomes
     * invoiceNumber. For example, ("2.50", "EUR", "A12") gives tip "2.50", currency "EUR" and
     * invoice "A12".
     */
    public StoreAndForwardCreditSaleTransactionRequest(@NonNull Amount amount, @Nullable List<Product> products, @Nullable String extraParameter1, @Nullable String extraParameter2, @Nullable String extraParameter3, @Nullable Boolean partialApprovalAllowed) {
        this(amount, products, null, extraParameter1, extraParameter2, extraParameter3, partialApprovalAllowed);
    }

    /**
     * Passes transactionReference, gatewayIdentification, taxExemptionId and
     * extendedPartialApproval as null.
     */
    public StoreAndForwardCreditSaleTransactionRequest(@NonNull Amount amount, @Nullable List<Product> products, @Nullable String afterSaleAmount, @Nullable String afterSaleTip, @Nullable String afterSaleCurrencyCode, @Nullable String invoiceNumber, @Nullable Boolean partialApprovalAllowed) {
        this(amount, products, afterSaleAmount, afterSaleTip, afterSaleCurrencyCode, invoiceNumber, null, null, partialApprovalAllowed, null, null);
    }

    /**
     * The CreditSale type is the only value this class adds; everything else is handed to the base
     * class unchanged.
     */
    public StoreAndForwardCreditSaleTransactionRequest(@NonNull Amount amount, @Nullable List<Product> products, @Nullable String afterSaleAmount, @Nullable String afterSaleTip, @Nullable String afterSaleCurrencyCode, @Nullable String invoiceNumber, @Nullable String transactionReference, @Nullable String gatewayIdentification, @Nullable Boolean partialApprovalAllowed, @Nullable String taxExemptionId, @Nullable Boolean extendedPartialApproval) {
        super(TransactionType.CreditSale, amount, products, afterSaleAmount, afterSaleTip, afterSaleCurrencyCode, invoiceNumber, transactionReference, gatewayIdentification, partialApprovalAllowed, taxExemptionId, extendedPartialApproval);
    }

    /**
     * Unparceling goes through createFromParcel into the protected Parcel constructor; newArray
     * only allocates.
     */
    public static final Parcelable.Creator<StoreAndForwardCreditSaleTransactionRequest> CREATOR = new Parcelable.Creator<StoreAndForwardCreditSaleTransactionRequest>() {
        public StoreAndForwardCreditSaleTransactionRequest createFromParcel(Parcel parcel) {
            return new StoreAndForwardCreditSaleTransactionRequest(parcel);
        }

        public StoreAndForwardCreditSaleTransactionRequest[] newArray(int size) {
            return new StoreAndForwardCreditSaleTransactionRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the base fields; anything added here must be read at the same position in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    /**
     * Reads back only the base fields, matching writeToParcel.
     */
    protected StoreAndForwardCreditSaleTransactionRequest(Parcel parcel) {
        super(parcel);
    }
}
