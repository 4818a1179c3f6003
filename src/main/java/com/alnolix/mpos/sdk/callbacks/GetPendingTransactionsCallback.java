/*
 * Delivers a response code and the references of the transactions still pending.
 */
package com.alnolix.mpos.sdk.callbacks;

import java.util.List;

public interface GetPendingTransactionsCallback {
    void done(Integer responseCode, List<String> transactionReferences);
}
