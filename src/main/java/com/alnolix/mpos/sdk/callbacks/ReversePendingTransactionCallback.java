/*
 * Reports the outcome of reversing a pending transaction as one response code.
 */
package com.alnolix.mpos.sdk.callbacks;

public interface ReversePendingTransactionCallback {
    void done(Integer responseCode);
}
