/*
 * Builds a forced credit sale request on the sale base class. Along with an amount, it carries an
 * authorization code and a trace audit number, which this class keeps in final fields. The
 * constructors chain from eight to thirteen arguments, padding description, statement descriptor,
 * auto-capture and address with null and _3DSecurePorcessing with false. The longest constructor
 * passes the shared values to the parent with the CreditForceSale type. The code and the number
 * are written after the parent's data, string first and then integer, and the Parcel constructor
 * reads them back in that order.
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
public class CreditForceSaleTransactionRequest extends BaseSaleTransactionRequest {

    /**
     * Returned by getAuthorizationCode; the constructors store it without a run-time null check.
     */
    private final String bsAuthCode;
    /**
     * Boxed so that writeValue and readValue can carry it, null included; returned by
     * getSystemTraceAuditNumber.
     */
    private final Integer traceAuditNumber;

    /**
     * Android finds this CREATOR by name; createFromParcel runs the protected Parcel constructor,
     * which restores the parent's fields and then these two.
     */
    public static final Parcelable.Creator<CreditForceSaleTransactionRequest> CREATOR = new Parcelable.Creator<CreditForceSaleTransactionRequest>() {
        public CreditForceSaleTransactionRequest createFromParcel(Parcel pc) {
            return new CreditForceSaleTransactionRequest(pc);
        }

        public CreditForceSaleTransactionRequest[] newArray(int size) {
            return new CreditForceSaleTransactionRequest[size];
        }
    };

    public CreditForceSaleTransactionRequest(@NonNull Amount amount,
                                             @Nullable List<Product> products,
                                             @Nullable String orderNo,
                                             @Nullable String kernelLanguage,
                                             @Nullable String ingenicoPayAccountId,
                                             @Nullable String bar,
                                             @NonNull String bsAuthCode,
                                             @NonNull Integer traceAuditNumber) {
        // Description, statement descriptor and auto-capture become null.
        this(amount, products, orderNo, kernelLanguage, ingenicoPayAccountId, bar, bsAuthCode, traceAuditNumber, null, null, null);
    }

    public CreditForceSaleTransactionRequest(@NonNull Amount amount,
                                             @Nullable List<Product> products,
                                             @Nullable String orderNo,
                                             @Nullable String kernelLanguage,
                                             @Nullable String ingenicoPayAccountId,
                                             @Nullable String bar,
                                             @NonNull String bsAuthCode,
                                             @NonNull Integer traceAuditNumber,
                                             @Nullable String description,
                                             @Nullable String statementDescriptor,
                                             @Nullable Boolean enableAutoCapture) {
        // Adds a null statement descriptor address.
        this(amount, products, orderNo, kernelLanguage, ingenicoPayAccountId, bar, bsAuthCode, traceAuditNumber, description, statementDescriptor, enableAutoCapture, null);
    }

    public CreditForceSaleTransactionRequest(@NonNull Amount amount,
                                             @Nullable List<Product> products,
                                             @Nullable String orderNo,
                                             @Nullable String kernelLanguage,
                                             @Nullable String ingenicoPayAccountId,
                                             @Nullable String bar,
                                             @NonNull String bsAuthCode,
                                             @NonNull Integer traceAuditNumber,
                                             @Nullable String description,
                                             @Nullable String statementDescriptor,
                                             @Nullable Boolean enableAutoCapture,
                                             @Nullable String statementDescriptorAddress) {
        // Passes false, so every shorter constructor gives an explicit false for
        // _3DSecurePorcessing.
        this(amount, products, orderNo, kernelLanguage, ingenicoPayAccountId, bar, bsAuthCode, traceAuditNumber, description, statementDescriptor, enableAutoCapture, statementDescriptorAddress,false);
    }

    public CreditForceSaleTransactionRequest(@NonNull Amount amount,
                                             @Nullable List<Product> products,
                                             @Nullable String orderNo,
                                             @Nullable String kernelLanguage,
                                             @Nullable String ingenicoPayAccountId,
                                             @Nullable String bar,
                                             @NonNull String bsAuthCode,
                                             @NonNull Integer traceAuditNumber,
                                             @Nullable String description,
                                             @Nullable String statementDescriptor,
                                             @Nullable Boolean enableAutoCapture,
                                             @Nullable String statementDescriptorAddress,
                                             @Nullable Boolean _3DSecurePorcessing) {
        // Unlike CashSale, the parent here receives description and statement descriptor before
        // auto-capture and the address.
        super(TransactionType.CreditForceSale, amount, products, orderNo, kernelLanguage, ingenicoPayAccountId, bar, description, statementDescriptor, enableAutoCapture, statementDescriptorAddress,_3DSecurePorcessing);
        // Both values are stored as given; the NonNull annotations are not enforced at run time.
        this.bsAuthCode = bsAuthCode;
        this.traceAuditNumber = traceAuditNumber;
    }

    /**
     * Returns the value passed in as bsAuthCode.
     */
    public String getAuthorizationCode() {
        return bsAuthCode;
    }

    /**
     * Returns the value passed in as traceAuditNumber.
     */
    public Integer getSystemTraceAuditNumber() {
        return traceAuditNumber;
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The code is written right after the parent's data and before the trace number; the
        // Parcel constructor relies on this order.
        dest.writeString(bsAuthCode);
        // writeValue writes a type tag before the value, so a null Integer also survives the round
        // trip.
        dest.writeValue(traceAuditNumber);
    }

    protected CreditForceSaleTransactionRequest(Parcel in) {
        super(in);
        // Must be read right after super(in), and before the trace number, to match the write
        // order.
        this.bsAuthCode = in.readString();
        // The cast holds because writeToParcel only writes an Integer or null in this slot.
        this.traceAuditNumber = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
