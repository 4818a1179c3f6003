/*
 * Builds a parcelable credit authorization request for card data keyed in by hand, holding a Card
 * next to the amount and the optional details kept in BaseTransactionRequest. Shorter constructors
 * fill what they lack with null and call a longer one. The chain ends at the thirteen-argument
 * constructor, which hands TransactionType.CreditAuth and the rest to the base class; only
 * extendedPartialApproval defaults to false rather than null. writeToParcel writes the card after
 * the base fields and the Parcel constructor reads it back in the same order, so the two must
 * change together.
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

public class KeyedCreditAuthTransactionRequest extends BaseTransactionRequest {

    /**
     * Goes through the ten-argument constructor with every optional value null except
     * partialApprovalAllowed. Further down, tokenRequestParameter and taxExemptionId stay null and
     * extendedPartialApproval becomes false.
     */
    public KeyedCreditAuthTransactionRequest(@NonNull Card card, @NonNull Amount amount, @Nullable Boolean partialApprovalAllowed) {
        this(card, amount, null, null, null, null, null, null, null, partialApprovalAllowed);
    }

    /**
     * Keeps the after-sale values and the invoice number as given, while transactionReference,
     * gatewayIdentification and partialApprovalAllowed go on as null.
     */
    public KeyedCreditAuthTransactionRequest(@NonNull Card card, @NonNull Amount amount, @Nullable List<Product> products, @Nullable String afterSaleAmount, @Nullable String afterSaleTip, @Nullable String afterSaleCurrencyCode, @Nullable String invoiceNumber) {
        this(card, amount, products, afterSaleAmount, afterSaleTip, afterSaleCurrencyCode, invoiceNumber, null, null, null);
    }

    public KeyedCreditAuthTransactionRequest(@NonNull Card card, @NonNull Amount amount, @Nullable List<Product> products, @Nullable String afterSaleAmount, @Nullable String afterSaleTip, @Nullable String afterSaleCurrencyCode, @Nullable String invoiceNumber, @Nullable String transactionReference, @Nullable String gatewayIdentification, @Nullable Boolean partialApprovalAllowed) {
        this(card, amount, products, afterSaleAmount, afterSaleTip, afterSaleCurrencyCode, invoiceNumber, transactionReference, gatewayIdentification, partialApprovalAllowed, null);
    }

    /**
     * taxExemptionId defaults to null on the next hop.
     */
    public KeyedCreditAuthTransactionRequest(@NonNull Card card, @NonNull Amount amount, @Nullable List<Product> products, @Nullable String afterSaleAmount, @Nullable String afterSaleTip, @Nullable String afterSaleCurrencyCode, @Nullable String invoiceNumber, @Nullable String transactionReference, @Nullable String gatewayIdentification, @Nullable Boolean partialApprovalAllowed, @Nullable TokenRequestParameters tokenRequestParameter) {
        this(card, amount, products, afterSaleAmount, afterSaleTip, afterSaleCurrencyCode, invoiceNumber, transactionReference, gatewayIdentification, partialApprovalAllowed, tokenRequestParameter, null);
    }

    /**
     * An omitted extendedPartialApproval is sent on as false.
     */
    public KeyedCreditAuthTransactionRequest(@NonNull Card card, @NonNull Amount amount, @Nullable List<Product> products, @Nullable String afterSaleAmount, @Nullable String afterSaleTip, @Nullable String afterSaleCurrencyCode, @Nullable String invoiceNumber, @Nullable String transactionReference, @Nullable String gatewayIdentification, @Nullable Boolean partialApprovalAllowed, @Nullable TokenRequestParameters tokenRequestParameter, @Nullable String taxExemptionId) {
        this(card, amount, products, afterSaleAmount, afterSaleTip, afterSaleCurrencyCode, invoiceNumber, transactionReference, gatewayIdentification, partialApprovalAllowed, tokenRequestParameter, taxExemptionId, false);
    }

    /**
     * The fields and parcel layout match the keyed sale request; the type passed here, CreditAuth,
     * is what differs. The card is stored after the base constructor returns.
     */
    public KeyedCreditAuthTransactionRequest(@NonNull Card card, @NonNull Amount amount, @Nullable List<Product> products, @Nullable String afterSaleAmount, @Nullable String afterSaleTip, @Nullable String afterSaleCurrencyCode, @Nullable String invoiceNumber, @Nullable String transactionReference, @Nullable String gatewayIdentification, @Nullable Boolean partialApprovalAllowed, @Nullable TokenRequestParameters tokenRequestParameter, @Nullable String taxExemptionId, @Nullable Boolean extendedPartialApproval) {
        super(TransactionType.CreditAuth, amount, products, afterSaleAmount, afterSaleTip, afterSaleCurrencyCode,invoiceNumber, transactionReference, gatewayIdentification, partialApprovalAllowed, tokenRequestParameter, taxExemptionId, extendedPartialApproval);

        this.card = card;
    }

    public Card getCard() {
        return card;
    }

    /**
     * Assigned once in each constructor; getCard returns the same reference.
     */
    private final Card card;

    /**
     * Android looks up this field under the name CREATOR when it reads the object back;
     * createFromParcel calls the protected Parcel constructor.
     */
    public static final Parcelable.Creator<KeyedCreditAuthTransactionRequest> CREATOR = new Parcelable.Creator<KeyedCreditAuthTransactionRequest>() {
        public KeyedCreditAuthTransactionRequest createFromParcel(Parcel parcel) {
            return new KeyedCreditAuthTransactionRequest(parcel);
        }

        public KeyedCreditAuthTransactionRequest[] newArray(int size) {
            return new KeyedCreditAuthTransactionRequest[size];
        }
    };

    /**
     * Returning 0 flags no special contents, such as file descriptors, for this object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The card goes after the base fields, and the Parcel constructor depends on this order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(this.card, flags);
    }

    /**
     * super(parcel) must consume the base fields first so that the next read lands on the card;
     * Card's class loader resolves the parceled class.
     */
    protected KeyedCreditAuthTransactionRequest(Parcel parcel) {
        super(parcel);
        this.card = parcel.readParcelable(Card.class.getClassLoader());
    }
}
