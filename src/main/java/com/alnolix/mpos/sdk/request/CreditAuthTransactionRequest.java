/*
 * Builds a credit authorization request on top of the tokenizable sale base class and adds an
 * optional Card that travels with it through an Android Parcel. The constructors chain from short
 * to long, each padding missing arguments, until the twelve-argument one passes everything to the
 * parent with the CreditAuth type fixed. Along that chain, token request parameters and the
 * offline token default to null, while an unset _3DSecurePorcessing becomes false. No constructor
 * sets the card, so callers use setCard. The card is written after the parent's fields and is read
 * back in that same order.
 */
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
public class CreditAuthTransactionRequest extends BaseTokenizableSaleTransactionRequest {

    /**
     * Android finds this static CREATOR by name when unparceling; createFromParcel runs the
     * protected Parcel constructor, so the parent's fields and then the card are restored.
     */
    public static final Parcelable.Creator<CreditAuthTransactionRequest> CREATOR = new Parcelable.Creator<CreditAuthTransactionRequest>() {
        public CreditAuthTransactionRequest createFromParcel(Parcel pc) {
            return new CreditAuthTransactionRequest(pc);
        }

        public CreditAuthTransactionRequest[] newArray(int size) {
            return new CreditAuthTransactionRequest[size];
        }
    };

    /**
     * Returns null until setCard is called, or until a parceled request that carried a card is
     * rebuilt.
     */
    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    /**
     * Not final and absent from every constructor, so it may change after construction; in the
     * parcel it comes last, after all parent data.
     */
    private Card card;

    public CreditAuthTransactionRequest(@NonNull Amount amount,
                                        @Nullable Boolean enableAutoCapture) {
        // Calls the nine-argument form, so everything but amount and auto-capture starts as null,
        // and further down the chain _3DSecurePorcessing becomes false.
        this(amount, null, null, null, null, null, null, null, enableAutoCapture);
    }

    public CreditAuthTransactionRequest(@NonNull Amount amount,
                                        @Nullable List<Product> products,
                                        @Nullable String kernelLanguage,
                                        @Nullable String ingenicoPayAccountId,
                                        @Nullable String bar) {
        // Same as the six-argument form with a null order number.
        this(amount, products, null, kernelLanguage, ingenicoPayAccountId, bar);
    }

    public CreditAuthTransactionRequest(@NonNull Amount amount,
                                        @Nullable List<Product> products,
                                        @Nullable String orderNo,
                                        @Nullable String kernelLanguage,
                                        @Nullable String ingenicoPayAccountId,
                                        @Nullable String bar) {
        // Statement descriptor, its address and auto-capture become null.
        this(amount, products, orderNo, kernelLanguage, ingenicoPayAccountId, bar, null, null, null);
    }

    public CreditAuthTransactionRequest(@NonNull Amount amount,
                                        @Nullable List<Product> products,
                                        @Nullable String orderNo,
                                        @Nullable String kernelLanguage,
                                        @Nullable String ingenicoPayAccountId,
                                        @Nullable String bar,
                                        @Nullable String statementDescriptor,
                                        @Nullable String statementDescriptorAddress,
                                        @Nullable Boolean enableAutoCapture) {
        // Adds null token request parameters and continues the chain.
        this(amount, products, orderNo, kernelLanguage, ingenicoPayAccountId, bar, statementDescriptor, statementDescriptorAddress, enableAutoCapture, null);
    }

    public CreditAuthTransactionRequest(@NonNull Amount amount,
                                        @Nullable List<Product> products,
                                        @Nullable String orderNo,
                                        @Nullable String kernelLanguage,
                                        @Nullable String ingenicoPayAccountId,
                                        @Nullable String bar,
                                        @Nullable String statementDescriptor,
                                        @Nullable String statementDescriptorAddress,
                                        @Nullable Boolean enableAutoCapture,
                                        @Nullable TokenRequestParameters tokenRequestParameters) {
        // Adds a null offline token and continues the chain.
        this(amount, products, orderNo, kernelLanguage, ingenicoPayAccountId, bar, statementDescriptor, statementDescriptorAddress, enableAutoCapture, tokenRequestParameters, null);
    }


    public CreditAuthTransactionRequest(@NonNull Amount amount,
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
        // Passes Boolean false rather than null, so every shorter constructor produces an explicit
        // false for _3DSecurePorcessing; only the twelve-argument form lets a caller pass null.
        this(amount, products, orderNo, kernelLanguage, ingenicoPayAccountId, bar, statementDescriptor, statementDescriptorAddress, enableAutoCapture, tokenRequestParameters, offlineToken, false);
    }

    public CreditAuthTransactionRequest(@NonNull Amount amount,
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
        // The type is fixed to CreditAuth; the token request parameters and the offline token are
        // stored by the parent, not here.
        super(TransactionType.CreditAuth, amount, products, orderNo, kernelLanguage, ingenicoPayAccountId, bar, statementDescriptor, statementDescriptorAddress, enableAutoCapture, tokenRequestParameters,offlineToken,_3DSecurePorcessing);
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields are written first and the card last; writeParcelable also records a null
        // card, so reading gives null back.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.card, flags);
    }

    protected CreditAuthTransactionRequest(Parcel in) {
        super(in);
        // Must run after super(in) because the card follows the parent's data in the parcel; the
        // Card class loader lets Android locate Card's creator.
        this.card = in.readParcelable(Card.class.getClassLoader());
    }
}
