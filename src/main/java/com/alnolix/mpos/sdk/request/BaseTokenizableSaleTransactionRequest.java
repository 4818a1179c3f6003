/*
 * Builds a credit sale or authorization that alone among the shown request bases passes
 * caller-given TokenRequestParameters on to the base, which parcels them after the arrays.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Product;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

import java.util.List;

/** A credit sale or authorization, which may also ask for a card token. */
public abstract class BaseTokenizableSaleTransactionRequest extends BaseTransactionRequest {

    protected BaseTokenizableSaleTransactionRequest(TransactionType transactionType, Amount amount, List<Product> products, String orderNo, String kernelLanguage, String accountId, String bar, String statementDescriptor, String statementDescriptorAddress, Boolean enableAutoCapture, TokenRequestParameters tokenRequestParameters, String offlineToken, Boolean threeDSecure) {
        // Unlike a sale request there is no description slot here: statementDescriptor sits at
        // texts[4] and offlineToken at texts[6]. flags is [enableAutoCapture, threeDSecure].
        super(transactionType, amount, products, new String[] { orderNo, kernelLanguage, accountId, bar, statementDescriptor, statementDescriptorAddress, offlineToken }, new Boolean[] { enableAutoCapture, threeDSecure }, tokenRequestParameters);
    }

    protected BaseTokenizableSaleTransactionRequest(Parcel in) {
        super(in);
    }
}
