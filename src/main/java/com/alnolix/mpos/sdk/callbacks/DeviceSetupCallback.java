/*
 * Reports the outcome of setting up the device as one response code.
 */
package com.alnolix.mpos.sdk.callbacks;

public interface DeviceSetupCallback {
    void done(Integer responseCode);
}
