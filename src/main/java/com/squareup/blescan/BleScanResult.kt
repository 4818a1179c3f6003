package com.squareup.blescan

import android.bluetooth.BluetoothDevice

/** Represents a ble device. */
class BleScanResult(val device: BluetoothDevice, val lookingToPair: Boolean)
