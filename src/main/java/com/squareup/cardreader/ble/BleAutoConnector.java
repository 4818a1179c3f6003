package com.squareup.cardreader.ble;

/**
 * Connects the saved Bluetooth LE readers again when they come in range. Nothing in this build
 * asks it for anything yet: the app module binds it, and the BLE reader stack it would drive
 * (GlobalBleModule, BleDeviceModule) is not built.
 */
public interface BleAutoConnector {
}
