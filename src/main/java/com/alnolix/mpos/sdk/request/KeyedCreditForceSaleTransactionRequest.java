/*
 * Builds a parcelable credit force sale request for card data keyed in by hand. Besides the Card,
 * it carries an authorization code and a system trace audit number, while the amount and the
 * optional sale details go to BaseForceSaleTransactionRequest. Constructors chain from fewer to
 * more arguments, and the fourteen-argument one passes TransactionType.CreditForceSale to the base
 * class; that base call takes no token request parameters. When parceled, the base fields come
 * first, then the card, the authorization code and the trace number, and the Parcel constructor
 * reads them back in that order.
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

import java.util.List;

public class KeyedCreditForceSaleTransactionRequest extends BaseForceSaleTransactionRequest {

    /**
     * Only card, amount, products, afterSaleTip, authorizationCode and systemTraceAuditNumber
     * reach the next constructor. afterSaleAmount, afterSaleCurrencyCode, invoiceNumber,
     * transactionReference, gatewayIdentification and partialApprovalAllowed all go on as null.
     */
    public KeyedCreditForceSaleTransactionRequest(@NonNull Card card, @NonNull Amount amount, @Nullable List<Product> products, @Nullable String extraParameter1, @Nullable String extraParameter2, @Nullable String extraParameter3, @Nullable String afterSaleTip, @NonNull String authorizationCode, @NonNull Integer systemTraceAuditNumber) {
        this(card, amount, products, null, afterSaleTip, null, null, authorizationCode, systemTraceAuditNumber, null, null, null);
    }

    /**
     * taxExemptionId defaults to null on the next hop.
     */
    public KeyedCreditForceSaleTransactionRequest(@NonNull Card card, @NonNull Amount amount, @Nullable List<Product> products, @Nullable String afterSaleAmount, @Nullable String afterSaleTip, @Nullable String afterSaleCurrencyCode, @Nullable String invoiceNumber, @NonNull String authorizationCode, @NonNull Integer systemTraceAuditNumber, @Nullable String transactionReference, @Nullable String gatewayIdentification, @Nullable Boolean partialApprovalAllowed) {
        this(card, amount, products, afterSaleAmount, afterSaleTip, afterSaleCurrencyCode, invoiceNumber, authorizationCode, systemTraceAuditNumber, transactionReference, gatewayIdentification, partialApprovalAllowed, null);
    }

    /**
     * An omitted extendedPartialApproval becomes false rather than null.
     */
    public KeyedCreditForceSaleTransactionRequest(@NonNull Card card, @NonNull Amount amount, @Nullable List<Product> products, @Nullable String afterSaleAmount, @Nullable String afterSaleTip, @Nullable String afterSaleCurrencyCode, @Nullable String invoiceNumber, @NonNull String authorizationCode, @NonNull Integer systemTraceAuditNumber, @Nullable String transactionReference, @Nullable String gatewayIdentification, @Nullable Boolean partialApprovalAllowed, @Nullable String taxExemptionId) {
        this(card, amount, products, afterSaleAmount, afterSaleTip, afterSaleCurrencyCode, invoiceNumber, authorizationCode, systemTraceAuditNumber, transactionReference, gatewayIdentification, partialApprovalAllowed, taxExemptionId, false);
    }

    /**
     * The NonNull markings on authorizationCode and systemTraceAuditNumber are annotations only;
     * both values are stored as given.
     */
    public KeyedCreditForceSaleTransactionRequest(@NonNull Card card, @NonNull Amount amount, @Nullable List<Product> products, @Nullable String afterSaleAmount, @Nullable String afterSaleTip, @Nullable String afterSaleCurrencyCode, @Nullable String invoiceNumber, @NonNull String authorizationCode, @NonNull Integer systemTraceAuditNumber, @Nullable String transactionReference, @Nullable String gatewayIdentification, @Nullable Boolean partialApprovalAllowed, @Nullable String taxExemptionId, @Nullable Boolean extendedPartialApproval) {
        super(TransactionType.CreditForceSale, amount, products, afterSaleAmount, afterSaleTip, afterSaleCurrencyCode, invoiceNumber, transactionReference, gatewayIdentification, partialApprovalAllowed, taxExemptionId, extendedPartialApproval);
        this.authorizationCode = authorizationCode;
        this.card = card;
        this.systemTraceAuditNumber = systemTraceAuditNumber;
    }

    public Card getCard() {
        return card;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    /**
     * Returned boxed, so a caller that unboxes it must allow for null if null was passed to the
     * constructor.
     */
    public Integer getSystemTraceAuditNumber() {
        return systemTraceAuditNumber;
    }

    private Card card;
    private final String authorizationCode;
    private final Integer systemTraceAuditNumber;


    /**
     * Unparceling goes through createFromParcel into the protected Parcel constructor; newArray
     * only allocates an empty typed array.
     */
    public static final Parcelable.Creator<KeyedCreditForceSaleTransactionRequest> CREATOR = new Parcelable.Creator<KeyedCreditForceSaleTransactionRequest>() {
        public KeyedCreditForceSaleTransactionRequest createFromParcel(Parcel parcel) {
            return new KeyedCreditForceSaleTransactionRequest(parcel);
        }

        public KeyedCreditForceSaleTransactionRequest[] newArray(int size) {
            return new KeyedCreditForceSaleTransactionRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is base fields, card, authorizationCode, then systemTraceAuditNumber. writeValue
     * tags the Integer with its type so that readValue can return it boxed, null included.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(this.card, flags);
        parcel.writeString(authorizationCode);
        parcel.writeValue(this.systemTraceAuditNumber);
    }


    /**
     * Reads in the order writeToParcel wrote and casts the result of readValue back to Integer;
     * reordering either side would misalign the reads.
     */
    protected KeyedCreditForceSaleTransactionRequest(Parcel parcel) {
        super(parcel);
        this.card = parcel.readParcelable(Card.class.getClassLoader());
        this.authorizationCode = parcel.readString();
        this.systemTraceAuditNumber = (Integer)parcel.readValue(Integer.class.getClassLoader());
    }

}
