/*
 * Reports the outcome of sending a receipt by email as one response code.
 */
package com.alnolix.mpos.sdk.callbacks;

public interface EmailReceiptCallback {
    void done(Integer responseCode);
}
