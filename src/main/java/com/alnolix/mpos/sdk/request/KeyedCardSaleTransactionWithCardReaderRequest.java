/*
 * Builds a parcelable credit sale request that, unlike the keyed request with a Card, holds no
 * card data of its own; every value it carries lives in BaseTransactionRequest. Its constructors
 * form a chain in which each shorter form supplies null for what it lacks and calls the next
 * longer one. The chain ends at the twelve-argument constructor, which passes
 * TransactionType.CreditSale to the base class. extendedPartialApproval is the one omitted
 * argument that the chain turns into false instead of null. Parceling adds nothing beyond the base
 * fields.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Product;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

import java.util.List;

public class KeyedCardSaleTransactionWithCardReaderRequest extends BaseTransactionRequest {

    /**
     * Routes through the nine-argument constructor with products, the after-sale values, invoice
     * number, transaction reference and gateway identification all null, keeping only amount and
     * partialApprovalAllowed.
     */
    public KeyedCardSaleTransactionWithCardReaderRequest(@NonNull Amount amount, @Nullable Boolean partialApprovalAllowed) {
        this(amount, null, null, null, null, null, null, null, partialApprovalAllowed);
    }

    /**
     * Here partialApprovalAllowed goes on as null, not false, together with a null transaction
     * reference and a null gateway identification.
     */
    public KeyedCardSaleTransactionWithCardReaderRequest(@NonNull Amount amount, @Nullable List<Product> products, @Nullable String afterSaleAmount, @Nullable String afterSaleTip, @Nullable String afterSaleCurrencyCode, @Nullable String invoiceNumber) {
        this(amount, products, afterSaleAmount, afterSaleTip, afterSaleCurrencyCode, invoiceNumber, null, null, null);
    }

    public KeyedCardSaleTransactionWithCardReaderRequest(@NonNull Amount amount, @Nullable List<Product> products, @Nullable String afterSaleAmount, @Nullable String afterSaleTip, @Nullable String afterSaleCurrencyCode, @Nullable String invoiceNumber, @Nullable String transactionReference, @Nullable String gatewayIdentification, @Nullable Boolean partialApprovalAllowed) {
        this(amount, products, afterSaleAmount, afterSaleTip, afterSaleCurrencyCode, invoiceNumber, transactionReference, gatewayIdentification, partialApprovalAllowed, null);
    }

    /**
     * Adds tokenRequestParameter, and taxExemptionId defaults to null on the next hop.
     */
    public KeyedCardSaleTransactionWithCardReaderRequest(@NonNull Amount amount, @Nullable List<Product> products, @Nullable String afterSaleAmount, @Nullable String afterSaleTip, @Nullable String afterSaleCurrencyCode, @Nullable String invoiceNumber, @Nullable String transactionReference, @Nullable String gatewayIdentification, @Nullable Boolean partialApprovalAllowed, @Nullable TokenRequestParameters tokenRequestParameter) {
        this(amount, products, afterSaleAmount, afterSaleTip, afterSaleCurrencyCode, invoiceNumber, transactionReference, gatewayIdentification, partialApprovalAllowed, tokenRequestParameter, null);
    }

    /**
     * The missing extendedPartialApproval becomes false here before the base class sees it.
     */
    public KeyedCardSaleTransactionWithCardReaderRequest(@NonNull Amount amount, @Nullable List<Product> products, @Nullable String afterSaleAmount, @Nullable String afterSaleTip, @Nullable String afterSaleCurrencyCode, @Nullable String invoiceNumber, @Nullable String transactionReference, @Nullable String gatewayIdentification, @Nullable Boolean partialApprovalAllowed, @Nullable TokenRequestParameters tokenRequestParameter, @Nullable String taxExemptionId) {
        this( amount, products, afterSaleAmount, afterSaleTip, afterSaleCurrencyCode, invoiceNumber, transactionReference, gatewayIdentification, partialApprovalAllowed, tokenRequestParameter, taxExemptionId, false);
    }

    /**
     * Fixes the transaction type to CreditSale. No field is set in this class, so the object is
     * fully described by the base class.
     */
    public KeyedCardSaleTransactionWithCardReaderRequest(@NonNull Amount amount, @Nullable List<Product> products, @Nullable String afterSaleAmount, @Nullable String afterSaleTip, @Nullable String afterSaleCurrencyCode, @Nullable String invoiceNumber, @Nullable String transactionReference, @Nullable String gatewayIdentification, @Nullable Boolean partialApprovalAllowed, @Nullable TokenRequestParameters tokenRequestParameter, @Nullable String taxExemptionId, @Nullable Boolean extendedPartialApproval) {
        super(TransactionType.CreditSale, amount, products,  afterSaleAmount, afterSaleTip, afterSaleCurrencyCode, invoiceNumber, transactionReference, gatewayIdentification, partialApprovalAllowed, tokenRequestParameter, taxExemptionId, extendedPartialApproval);
    }

    /**
     * Unparceling goes through createFromParcel into the protected Parcel constructor; newArray
     * only allocates an empty typed array.
     */
    public static final Parcelable.Creator<KeyedCardSaleTransactionWithCardReaderRequest> CREATOR = new Parcelable.Creator<KeyedCardSaleTransactionWithCardReaderRequest>() {
        public KeyedCardSaleTransactionWithCardReaderRequest createFromParcel(Parcel parcel) {
            return new KeyedCardSaleTransactionWithCardReaderRequest(parcel);
        }

        public KeyedCardSaleTransactionWithCardReaderRequest[] newArray(int size) {
            return new KeyedCardSaleTransactionWithCardReaderRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the base fields are written. Any field added to this class must be written here and
     * read in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    /**
     * Reads exactly what writeToParcel wrote, which is only the base fields.
     */
    protected KeyedCardSaleTransactionWithCardReaderRequest(Parcel parcel) {
        super(parcel);
    }
}
