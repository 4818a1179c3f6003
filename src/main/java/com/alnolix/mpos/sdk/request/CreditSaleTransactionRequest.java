package com.alnolix.mpos.sdk.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Card;
import com.alnolix.mpos.sdk.data.Product;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

import java.util.List;

/**
 * This implementation of the {@link BaseTokenizableSaleTransactionRequest} extends the parcelable capabilities of the parent class.
 */
@SuppressWarnings("unused")
public class CreditSaleTransactionRequest extends BaseTokenizableSaleTransactionRequest {

    /**
     * Required by Android to rebuild this type from a parcel. Without it, unparcelling cannot
     * produce a CreditSaleTransactionRequest.
     */
    public static final Parcelable.Creator<CreditSaleTransactionRequest> CREATOR = new Parcelable.Creator<CreditSaleTransactionRequest>() {
        public CreditSaleTransactionRequest createFromParcel(Parcel pc) {
            return new CreditSaleTransactionRequest(pc);
        }

        public CreditSaleTransactionRequest[] newArray(int size) {
            return new CreditSaleTransactionRequest[size];
        }
    };

    /**
     * Null until setCard is called, because no constructor assigns it.
     */
    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    /**
     * Mutable and not part of any constructor. It is parcelled after all parent fields.
     */
    private Card card;

    public CreditSaleTransactionRequest(@NonNull Amount amount,
                                        @Nullable Boolean enableAutoCapture) {
        this(amount, null, null, null, null, null, null, null, enableAutoCapture);
    }

    public CreditSaleTransactionRequest(@NonNull Amount amount,
                                        @Nullable List<Product> products,
                                        @Nullable String kernelLanguage,
                                        @Nullable String ingenicoPayAccountId,
                                        @Nullable String bar) {
        // Passes null for orderNo.
        this(amount, products, null, kernelLanguage, ingenicoPayAccountId, bar);
    }

    public CreditSaleTransactionRequest(@NonNull Amount amount,
                                        @Nullable List<Product> products,
                                        @Nullable String orderNo,
                                        @Nullable String kernelLanguage,
                                        @Nullable String ingenicoPayAccountId,
                                        @Nullable String bar) {
        // Statement descriptor, its address and auto-capture stay null on this path.
        this(amount, products, orderNo, kernelLanguage, ingenicoPayAccountId, bar, null, null, null);
    }

    public CreditSaleTransactionRequest(@NonNull Amount amount,
                                        @Nullable List<Product> products,
                                        @Nullable String orderNo,
                                        @Nullable String kernelLanguage,
                                        @Nullable String ingenicoPayAccountId,
                                        @Nullable String bar,
                                        @Nullable String statementDescriptor,
                                        @Nullable String statementDescriptorAddress,
                                        @Nullable Boolean enableAutoCapture) {
        // No token request parameters on this path.
        this(amount, products, orderNo, kernelLanguage, ingenicoPayAccountId, bar, statementDescriptor, statementDescriptorAddress, enableAutoCapture, null);
    }

    public CreditSaleTransactionRequest(@NonNull Amount amount,
                                        @Nullable List<Product> products,
                                        @Nullable String orderNo,
                                        @Nullable String kernelLanguage,
                                        @Nullable String ingenicoPayAccountId,
                                        @Nullable String bar,
                                        @Nullable String statementDescriptor,
                                        @Nullable String statementDescriptorAddress,
                                        @Nullable Boolean enableAutoCapture,
                                        @Nullable TokenRequestParameters tokenRequestParameters) {
        // No offline token on this path.
        this(amount, products, orderNo, kernelLanguage, ingenicoPayAccountId, bar, statementDescriptor, statementDescriptorAddress, enableAutoCapture, tokenRequestParameters, null);
    }


    public CreditSaleTransactionRequest(@NonNull Amount amount,
                                        @Nullable List<Product> products,
                                        @Nullable String orderNo,
                                        @Nullable String kernelLanguage,
                                        @Nullable String ingenicoPayAccountId,
                                        @Nullable String bar,
                                        @Nullable String statementDescriptor,
                                        @Nullable String statementDescriptorAddress,
                                        @Nullable Boolean enableAutoCapture,
                                        @Nullable TokenRequestParameters tokenRequestParameters,
                                        @Nullable String offlineToken) {
        // _3DSecurePorcessing defaults to false, unlike the cash request, which leaves it null.
        this(amount, products, orderNo, kernelLanguage, ingenicoPayAccountId, bar, statementDescriptor, statementDescriptorAddress, enableAutoCapture, tokenRequestParameters, offlineToken, false);
    }

    /**
     * All other public constructors here end at this one. The type is fixed to CreditSale, and the
     * token request parameters and offline token go to the tokenizable parent.
     */
    public CreditSaleTransactionRequest(@NonNull Amount amount,
                                        @Nullable List<Product> products,
                                        @Nullable String orderNo,
                                        @Nullable String kernelLanguage,
                                        @Nullable String ingenicoPayAccountId,
                                        @Nullable String bar,
                                        @Nullable String statementDescriptor,
                                        @Nullable String statementDescriptorAddress,
                                        @Nullable Boolean enableAutoCapture,
                                        @Nullable TokenRequestParameters tokenRequestParameters,
                                        @Nullable String offlineToken,
                                        @Nullable Boolean _3DSecurePorcessing) {
        super(TransactionType.CreditSale, amount, products, orderNo, kernelLanguage, ingenicoPayAccountId, bar, statementDescriptor, statementDescriptorAddress, enableAutoCapture, tokenRequestParameters, offlineToken,_3DSecurePorcessing);
    }

    @Override
    public int describeContents() {
        // Zero declares no file descriptors in the flattened content.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must run before the card is written. The Parcel constructor reads the parent's fields
        // through super(in) first.
        super.writeToParcel(dest, flags);
        // A null card writes only a null marker and reads back as null.
        dest.writeParcelable(this.card, flags);
    }

    protected CreditSaleTransactionRequest(Parcel in) {
        super(in);
        // Card's class loader resolves the class name stored by writeParcelable. The default
        // loader may not see the SDK's classes.
        this.card = in.readParcelable(Card.class.getClassLoader());
    }
}
