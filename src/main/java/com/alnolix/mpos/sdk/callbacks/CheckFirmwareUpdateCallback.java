/*
 * Answers a firmware check with a response code, the FirmwareUpdateAction to take (Required,
 * Optional or None), and the current and offered versions.
 */
package com.alnolix.mpos.sdk.callbacks;

import com.alnolix.mpos.sdk.constants.FirmwareUpdateAction;
import com.alnolix.mpos.sdk.data.FirmwareInfo;

public interface CheckFirmwareUpdateCallback {
    void done(Integer responseCode, FirmwareUpdateAction action, FirmwareInfo firmwareInfo);
}
