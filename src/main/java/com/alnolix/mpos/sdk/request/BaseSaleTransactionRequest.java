/*
 * Builds a sale request by packing the named arguments into the base's text and flag arrays by
 * position. Either constructor gives seven text slots and two flags, [enableAutoCapture,
 * threeDSecure], with no token parameters.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Product;

import java.util.List;

/** A sale: cash, forced credit or debit. */
public abstract class BaseSaleTransactionRequest extends BaseTransactionRequest {

    protected BaseSaleTransactionRequest(TransactionType transactionType, Amount amount, List<Product> products, String orderNo, String kernelLanguage, String accountId, String bar, String statementDescriptor, String statementDescriptorAddress, Boolean enableAutoCapture, Boolean threeDSecure) {
        // null goes into texts[4], the slot the other constructor fills with description. That
        // way, in both forms statementDescriptor stays at 5 and statementDescriptorAddress at 6.
        super(transactionType, amount, products, new String[] { orderNo, kernelLanguage, accountId, bar, null, statementDescriptor, statementDescriptorAddress }, new Boolean[] { enableAutoCapture, threeDSecure }, null);
    }

    protected BaseSaleTransactionRequest(TransactionType transactionType, Amount amount, List<Product> products, String orderNo, String kernelLanguage, String accountId, String bar, String description, String statementDescriptor, Boolean enableAutoCapture, String statementDescriptorAddress, Boolean threeDSecure) {
        // Here the parameters put enableAutoCapture before statementDescriptorAddress, yet the
        // arrays come out in the same slot order as in the first form.
        super(transactionType, amount, products, new String[] { orderNo, kernelLanguage, accountId, bar, description, statementDescriptor, statementDescriptorAddress }, new Boolean[] { enableAutoCapture, threeDSecure }, null);
    }

    protected BaseSaleTransactionRequest(Parcel in) {
        super(in);
    }
}
