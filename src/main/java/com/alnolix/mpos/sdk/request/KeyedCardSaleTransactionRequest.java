/*
 * Builds a parcelable credit sale request for card data keyed in by hand, holding a Card next to
 * the amount and the optional sale details kept by BaseTransactionRequest. Each shorter
 * constructor fills in what it lacks with null and calls a longer one. The chain ends at the
 * thirteen-argument constructor, which passes TransactionType.CreditSale and everything else to
 * the base class. The only omitted argument that the chain turns into something other than null is
 * extendedPartialApproval, which becomes false. For parceling, writeToParcel writes the base
 * fields and then the card, and the Parcel constructor reads them back in that same order.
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

public class KeyedCardSaleTransactionRequest extends BaseTransactionRequest {

    /**
     * Goes through the ten-argument constructor with products, the after-sale values, invoice
     * number, transaction reference and gateway identification all null. Further down the chain,
     * tokenRequestParameter and taxExemptionId also stay null and extendedPartialApproval becomes
     * false.
     */
    public KeyedCardSaleTransactionRequest(@NonNull Card card, @NonNull Amount amount, @Nullable Boolean partialApprovalAllowed) {
        this(card, amount, null, null, null, null, null, null, null, partialApprovalAllowed);
    }

    /**
     * The three extra parameters are passed on by position: afterSaleAmount is set to null,
     * extraParameter1 becomes afterSaleTip, extraParameter2 becomes afterSaleCurrencyCode and
     * extraParameter3 becomes invoiceNumber.
     */
    public KeyedCardSaleTransactionRequest(@NonNull Card card, @NonNull Amount amount, @Nullable List<Product> products, @Nullable String extraParameter1, @Nullable String extraParameter2, @Nullable String extraParameter3) {
        this(card, amount, products, null, extraParameter1, extraParameter2, extraParameter3);
    }

    /**
     * Passes transactionReference, gatewayIdentification and partialApprovalAllowed as null, so
     * partial approval is left unset here rather than false.
     */
    public KeyedCardSaleTransactionRequest(@NonNull Card card, @NonNull Amount amount, @Nullable List<Product> products, @Nullable String afterSaleAmount, @Nullable String afterSaleTip, @Nullable String afterSaleCurrencyCode, @Nullable String invoiceNumber) {
        this(card, amount, products, afterSaleAmount, afterSaleTip, afterSaleCurrencyCode, invoiceNumber, null, null, null);
    }

    public KeyedCardSaleTransactionRequest(@NonNull Card card, @NonNull Amount amount, @Nullable List<Product> products, @Nullable String afterSaleAmount, @Nullable String afterSaleTip, @Nullable String afterSaleCurrencyCode, @Nullable String invoiceNumber, @Nullable String transactionReference, @Nullable String gatewayIdentification, @Nullable Boolean partialApprovalAllowed) {
        this(card, amount, products, afterSaleAmount, afterSaleTip, afterSaleCurrencyCode, invoiceNumber, transactionReference, gatewayIdentification, partialApprovalAllowed, null);
    }

    /**
     * Adds the token request parameters, and taxExemptionId defaults to null on the next hop.
     */
    public KeyedCardSaleTransactionRequest(@NonNull Card card, @NonNull Amount amount, @Nullable List<Product> products, @Nullable String afterSaleAmount, @Nullable String afterSaleTip, @Nullable String afterSaleCurrencyCode, @Nullable String invoiceNumber, @Nullable String transactionReference, @Nullable String gatewayIdentification, @Nullable Boolean partialApprovalAllowed, @Nullable TokenRequestParameters tokenRequestParameter) {
        this(card, amount, products, afterSaleAmount, afterSaleTip, afterSaleCurrencyCode, invoiceNumber, transactionReference, gatewayIdentification, partialApprovalAllowed, tokenRequestParameter, null);
    }

    /**
     * An omitted extendedPartialApproval reaches the base class as false, not null.
     */
    public KeyedCardSaleTransactionRequest(@NonNull Card card, @NonNull Amount amount, @Nullable List<Product> products, @Nullable String afterSaleAmount, @Nullable String afterSaleTip, @Nullable String afterSaleCurrencyCode, @Nullable String invoiceNumber, @Nullable String transactionReference, @Nullable String gatewayIdentification, @Nullable Boolean partialApprovalAllowed, @Nullable TokenRequestParameters tokenRequestParameter, @Nullable String taxExemptionId) {
        this(card, amount, products, afterSaleAmount, afterSaleTip, afterSaleCurrencyCode, invoiceNumber, transactionReference, gatewayIdentification, partialApprovalAllowed, tokenRequestParameter, taxExemptionId, false);
    }

    /**
     * The transaction type is fixed to CreditSale here, so no caller can pick another. The card is
     * kept by this subclass and stored only after the base constructor returns.
     */
    public KeyedCardSaleTransactionRequest(@NonNull Card card, @NonNull Amount amount, @Nullable List<Product> products, @Nullable String afterSaleAmount, @Nullable String afterSaleTip, @Nullable String afterSaleCurrencyCode, @Nullable String invoiceNumber, @Nullable String transactionReference, @Nullable String gatewayIdentification, @Nullable Boolean partialApprovalAllowed, @Nullable TokenRequestParameters tokenRequestParameter, @Nullable String taxExemptionId, @Nullable Boolean extendedPartialApproval) {
        super(TransactionType.CreditSale, amount, products, afterSaleAmount, afterSaleTip, afterSaleCurrencyCode, invoiceNumber, transactionReference, gatewayIdentification, partialApprovalAllowed, tokenRequestParameter, taxExemptionId, extendedPartialApproval);

        this.card = card;
    }

    public Card getCard() {
        return card;
    }

    /**
     * Assigned once in each constructor and never replaced; getCard returns this same reference.
     */
    private final Card card;

    /**
     * Android looks up this static field by name when it rebuilds the object from a parcel.
     * createFromParcel delegates to the protected Parcel constructor, and newArray only allocates
     * an empty typed array.
     */
    public static final Parcelable.Creator<KeyedCardSaleTransactionRequest> CREATOR = new Parcelable.Creator<KeyedCardSaleTransactionRequest>() {
        public KeyedCardSaleTransactionRequest createFromParcel(Parcel parcel) {
            return new KeyedCardSaleTransactionRequest(parcel);
        }

        public KeyedCardSaleTransactionRequest[] newArray(int size) {
            return new KeyedCardSaleTransactionRequest[size];
        }
    };

    /**
     * Returns 0, so this object flags no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The card must come after the base fields, because the Parcel constructor reads in exactly
     * this order and any other order would misalign every later read. writeParcelable also records
     * the card's class so that readParcelable can recreate it.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(this.card, flags);
    }

    /**
     * Mirrors writeToParcel: super(parcel) consumes the base fields before the card is read, and
     * Card's class loader resolves the stored class.
     */
    protected KeyedCardSaleTransactionRequest(Parcel parcel) {
        super(parcel);
        this.card = parcel.readParcelable(Card.class.getClassLoader());
    }
}
