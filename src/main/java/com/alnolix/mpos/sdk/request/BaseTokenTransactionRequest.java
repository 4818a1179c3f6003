/*
 * Builds a token enrollment with no amount or products. texts holds customer reference, invoice
 * number and transaction reference, and flags is an empty array rather than null.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;

import com.alnolix.mpos.sdk.constants.TransactionType;

/** Enrolls a card for a token, with no amount. */
public abstract class BaseTokenTransactionRequest extends BaseTransactionRequest {

    protected BaseTokenTransactionRequest(TransactionType transactionType, String customerReference, String invoiceNumber, String transactionReference) {
        super(transactionType, null, null, new String[] { customerReference, invoiceNumber, transactionReference }, new Boolean[0], null);
    }

    protected BaseTokenTransactionRequest(Parcel in) {
        super(in);
    }
}
