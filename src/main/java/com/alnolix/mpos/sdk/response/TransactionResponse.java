/*
 * Holds the host's answer to one transaction (its type, transaction id, authorization code and
 * authorized amount), fixed at construction and delivered through TransactionCallback.done.
 */
package com.alnolix.mpos.sdk.response;

import com.alnolix.mpos.sdk.constants.TransactionType;

/** The host's answer to a transaction. */
public class TransactionResponse {

    private final TransactionType transactionType;
    private final String transactionId;
    private final String authCode;
    /**
     * A boxed Integer, so it can be null, and unboxing a null then throws NullPointerException.
     */
    private final Integer authorizedAmount;

    public TransactionResponse(TransactionType transactionType, String transactionId, String authCode, Integer authorizedAmount) {
        this.transactionType = transactionType;
        this.transactionId = transactionId;
        this.authCode = authCode;
        this.authorizedAmount = authorizedAmount;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public Integer getAuthorizedAmount() {
        return authorizedAmount;
    }
}
