/*
 * Stores what every request shares: the transaction type, amount, products, token parameters, and
 * two positional arrays of strings and Boolean flags that subclass constructors fill from their
 * named arguments. What a slot means depends on which constructor built the object, and nothing
 * records which one that was. writeToParcel and the Parcel constructor must keep the same field
 * order: type, amount, products, texts, flags, token parameters.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Product;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

import java.util.Arrays;
import java.util.List;

/**
 * What every transaction request carries: its type, the amount and products, and the optional text and
 * flag fields of its constructor, in constructor order. A subclass writes its own fields after these.
 */
public abstract class BaseTransactionRequest implements Parcelable {

    private final TransactionType transactionType;
    private final Amount amount;
    private final List<Product> products;
    /**
     * Slot meaning varies by constructor. For example, texts[0] is afterSaleAmount in the
     * thirteen-argument form but orderNo in the eight-argument form.
     */
    private final String[] texts;
    /**
     * Likewise positional: flags[0] is partialApprovalAllowed in one form and enableAutoCapture in
     * another, and its length can be 0, 1 or 2.
     */
    private final Boolean[] flags;
    private final TokenRequestParameters tokenRequestParameters;

    protected BaseTransactionRequest(TransactionType transactionType, Amount amount, List<Product> products, String[] texts, Boolean[] flags, TokenRequestParameters tokenRequestParameters) {
        this.transactionType = transactionType;
        this.amount = amount;
        this.products = products;
        this.texts = texts;
        this.flags = flags;
        this.tokenRequestParameters = tokenRequestParameters;
    }

    protected BaseTransactionRequest(TransactionType transactionType, Amount amount, List<Product> products, String afterSaleAmount, String afterSaleTip, String afterSaleCurrencyCode, String invoiceNumber, String transactionReference, String gatewayIdentification, Boolean partialApprovalAllowed, TokenRequestParameters tokenRequestParameters, String taxExemptionId, Boolean extendedPartialApproval) {
        // Packs seven strings and two flags in this fixed order. taxExemptionId takes texts[6] and
        // extendedPartialApproval takes flags[1], even though they come later in the parameter
        // list than tokenRequestParameters.
        this(transactionType, amount, products, new String[] { afterSaleAmount, afterSaleTip, afterSaleCurrencyCode, invoiceNumber, transactionReference, gatewayIdentification, taxExemptionId }, new Boolean[] { partialApprovalAllowed, extendedPartialApproval }, tokenRequestParameters);
    }

    protected BaseTransactionRequest(TransactionType transactionType, String orderNo, String accountId, String bar, String description, String statementDescriptor, Boolean enableAutoCapture, String statementDescriptorAddress) {
        // Leaves amount, products and token parameters null, with six strings and a single flag.
        this(transactionType, null, null, new String[] { orderNo, accountId, bar, description, statementDescriptor, statementDescriptorAddress }, new Boolean[] { enableAutoCapture }, null);
    }

    protected BaseTransactionRequest(Parcel in) {
        // The enum is read back with readSerializable, matching writeSerializable below.
        this.transactionType = (TransactionType) in.readSerializable();
        this.amount = in.readParcelable(Amount.class.getClassLoader());
        // Product.CREATOR rebuilds each list element that writeTypedList wrote.
        this.products = in.createTypedArrayList(Product.CREATOR);
        this.texts = in.createStringArray();
        // readArray gives an Object[]. Copying it into a Boolean[] restores the field's type, and
        // an array written as null stays null.
        Object[] read = in.readArray(Boolean.class.getClassLoader());
        this.flags = read == null ? null : Arrays.copyOf(read, read.length, Boolean[].class);
        this.tokenRequestParameters = in.readParcelable(TokenRequestParameters.class.getClassLoader());
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public Amount getAmount() {
        return amount;
    }

    public List<Product> getProducts() {
        return products;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any reorder here needs the same reorder in the Parcel constructor, or fields are read
        // into the wrong members.
        dest.writeSerializable(transactionType);
        dest.writeParcelable(amount, flags);
        dest.writeTypedList(products);
        dest.writeStringArray(texts);
        // this.flags is needed because the parameter named flags, the Parcelable write flags,
        // shadows the field.
        dest.writeArray(this.flags);
        dest.writeParcelable(tokenRequestParameters, flags);
    }
}
