/*
 * Reports the outcome of updating a transaction as one response code.
 */
package com.alnolix.mpos.sdk.callbacks;

public interface UpdateTransactionCallback {
    void done(Integer responseCode);
}
