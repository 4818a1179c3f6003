/*
 * Builds a cash sale request on top of the sale request base class and lets it travel through an
 * Android Parcel. The constructors form a chain in which each shorter one fills its missing
 * arguments with null and calls a longer one. The chain ends at the ten-argument constructor,
 * which hands everything to the parent with the CashSale transaction type fixed. No fields are
 * added here, so parceling covers only what the parent writes and reads.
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

/**
 * This implementation of the {@link BaseSaleTransactionRequest} extends the parcelable capabilities of the parent class.
 */
@SuppressWarnings("unused")
public class CashSaleTransactionRequest extends BaseSaleTransactionRequest {

    /**
     * Android looks up this static CREATOR by name to rebuild the request from a Parcel;
     * createFromParcel defers to the protected Parcel constructor, and newArray returns an array
     * of the requested size filled with nulls.
     */
    public static final Parcelable.Creator<CashSaleTransactionRequest> CREATOR = new Parcelable.Creator<CashSaleTransactionRequest>() {
        public CashSaleTransactionRequest createFromParcel(Parcel pc) {
            return new CashSaleTransactionRequest(pc);
        }

        public CashSaleTransactionRequest[] newArray(int size) {
            return new CashSaleTransactionRequest[size];
        }
    };

    public CashSaleTransactionRequest(@NonNull Amount amount,
                                      @Nullable Boolean enableAutoCapture) {
        // Only amount and auto-capture are set; products, order number, kernel language, account
        // id, bar, both statement descriptor fields and _3DSecurePorcessing all stay null.
        this(amount, null, null, null, null, null, null, null, enableAutoCapture, null);
    }

    public CashSaleTransactionRequest(@NonNull Amount amount,
                                      @Nullable List<Product> products,
                                      @Nullable String kernelLanguage,
                                      @Nullable String ingenicoPayAccountId,
                                      @Nullable String bar) {
        // Same as the six-argument form with a null order number.
        this(amount, products, null, kernelLanguage, ingenicoPayAccountId, bar);
    }

    public CashSaleTransactionRequest(@NonNull Amount amount,
                                      @Nullable List<Product> products,
                                      @Nullable String orderNo,
                                      @Nullable String kernelLanguage,
                                      @Nullable String ingenicoPayAccountId,
                                      @Nullable String bar) {
        // Skips the nine-argument form and goes straight to the full constructor, so statement
        // descriptor, its address, auto-capture and _3DSecurePorcessing are all null, not false.
        this(amount, products, orderNo, kernelLanguage, ingenicoPayAccountId, bar, null, null, null, null);
    }

    public CashSaleTransactionRequest(@NonNull Amount amount,
                                      @Nullable List<Product> products,
                                      @Nullable String orderNo,
                                      @Nullable String kernelLanguage,
                                      @Nullable String ingenicoPayAccountId,
                                      @Nullable String bar,
                                      @Nullable String statementDescriptor,
                                      @Nullable String statementDescriptorAddress,
                                      @Nullable Boolean enableAutoCapture) {
        this(amount, products, orderNo, kernelLanguage, ingenicoPayAccountId, bar, statementDescriptor, statementDescriptorAddress, enableAutoCapture, null);
    }


    public CashSaleTransactionRequest(@NonNull Amount amount,
                                      @Nullable List<Product> products,
                                      @Nullable String orderNo,
                                      @Nullable String kernelLanguage,
                                      @Nullable String ingenicoPayAccountId,
                                      @Nullable String bar,
                                      @Nullable String statementDescriptor,
                                      @Nullable String statementDescriptorAddress,
                                      @Nullable Boolean enableAutoCapture,
                                      @Nullable Boolean _3DSecurePorcessing) {
        // The transaction type is fixed to CashSale, so a caller cannot pick another type through
        // this class.
        super(TransactionType.CashSale, amount, products, orderNo, kernelLanguage, ingenicoPayAccountId, bar, statementDescriptor, statementDescriptorAddress, enableAutoCapture, _3DSecurePorcessing);
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the parent's fields are written, so any field added to this class needs a write
        // here and a matching read in the Parcel constructor, in the same order.
        super.writeToParcel(dest, flags);
    }

    protected CashSaleTransactionRequest(Parcel in) {
        // Reads exactly what the parent's writeToParcel wrote, in the same order.
        super(in);
    }
}
