/*
 * Delivers the result of a battery query: the battery type and its level.
 */
package com.alnolix.mpos.sdk.callbacks;

public interface BatteryLevelCallback {

    void done(Integer batteryType, Integer batteryLevel);
}
