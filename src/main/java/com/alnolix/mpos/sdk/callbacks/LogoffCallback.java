/*
 * Reports the outcome of logging off as one response code.
 */
package com.alnolix.mpos.sdk.callbacks;

public interface LogoffCallback {
    void done(Integer responseCode);
}
