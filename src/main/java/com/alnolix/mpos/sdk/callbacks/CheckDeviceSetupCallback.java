/*
 * Answers a device-setup check with a response code and whether setup is still needed.
 */
package com.alnolix.mpos.sdk.callbacks;

public interface CheckDeviceSetupCallback {
    void done(Integer responseCode, Boolean setupRequired);
}
